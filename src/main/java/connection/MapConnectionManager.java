package connection;

import protocol.PacketType;
import socket.Connection;
import app.command.Command;

import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *         蓝牙连接管理
 */
public final class MapConnectionManager implements ConnectionManager {
	private final Map<SocketAddress, CommandPool> sessions = new ConcurrentHashMap<SocketAddress, CommandPool>();

	@Override
	public final Command getCommand(SocketAddress sa, int ID,
			PacketType commandType) {
		CommandPool pool = sessions.get(sa);
		return pool.getCommand(ID, commandType);
	}

	@Override
	public final void removeCommand(SocketAddress sa, final int commandProgress) {
		final CommandPool pool = sessions.get(sa);
		pool.removeCommand(commandProgress);
	}

	@Override
	public final void register(SocketAddress connectedAdress,
			final Connection connection) {
		if (!sessions.containsKey(connectedAdress)) {
			CommandPool pool = new CommandPool(connection);
			sessions.put(connectedAdress, pool);
		}
	}

}
