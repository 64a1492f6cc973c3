/*
 * Sends every call, from any instance, to one static MapConnectionManager, so all routers share
 * the same per-address command state.
 */
package connection;

import protocol.PacketType;
import socket.Connection;
import app.command.Command;

import java.net.SocketAddress;

/**
 * 蓝牙 连接的路由管理
 */
public final class ConnectionRouter implements ConnectionManager {

	private final static ConnectionManager defaultInstance = new MapConnectionManager();

	/**
	 * Returns the shared MapConnectionManager itself, not a router.
	 */
	public final static ConnectionManager getDefault() {
		return defaultInstance;
	}

	@Override
	public final Command getCommand(SocketAddress sa, int commandId,
			PacketType commandType) {
		return defaultInstance.getCommand(sa, commandId, commandType);
	}

	@Override
	public final void removeCommand(SocketAddress sa, int commandId) {
		defaultInstance.removeCommand(sa, commandId);
	}

	@Override
	public final void register(SocketAddress sa, Connection connection) {
		defaultInstance.register(sa, connection);
	}

}
