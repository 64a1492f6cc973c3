/*
 * Maps each remote address to its own CommandPool and forwards command lookups and removals to
 * that pool.
 */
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
	public final Command getCommand(SocketAddress sa, int commandId,
			PacketType commandType) {
		// sessions.get returns null for an address never registered, so register must come first;
		// ReceiveHandler calls it on every received chunk before parsing.
		CommandPool pool = sessions.get(sa);
		return pool.getCommand(commandId, commandType);
	}

	@Override
	public final void removeCommand(SocketAddress sa, final int commandId) {
		final CommandPool pool = sessions.get(sa);
		pool.removeCommand(commandId);
	}

	@Override
	public final void register(SocketAddress address,
			final Connection connection) {
		// The first Connection registered for an address keeps its pool; later calls for that
		// address change nothing.
		if (!sessions.containsKey(address)) {
			CommandPool pool = new CommandPool(connection);
			sessions.put(address, pool);
		}
	}

}
