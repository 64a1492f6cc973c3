/*
 * Caches one Command per command id for a single remote address, building it lazily from the
 * packet type through CommandFactory, so every packet with that id reaches the same Command until
 * removeCommand drops it.
 */
package connection;

import protocol.PacketType;
import socket.Connection;
import app.command.Command;
import app.command.CommandFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 *
 *         蓝牙连接的处理管理
 */
public final class CommandPool {
	private final ConcurrentHashMap<Integer, Command> commands = new ConcurrentHashMap<Integer, Command>();

	public CommandPool(Connection connection) {
	}

	/**
	 * If two threads build a Command for the same id at once, putIfAbsent keeps the one stored
	 * first and the other is dropped; any factory failure is rethrown as IllegalStateException.
	 */
	private final Command createCommand(int commandId, PacketType type) {
		Command command = this.commands.get(commandId);
		if (command == null) {
			try {
				command = CommandFactory.create(type);
				synchronized (this.commands) {
					Command present = this.commands.putIfAbsent(commandId, command);
					if (present != null) {
						command = present;
					}
				}
			} catch (final Exception e) {
				throw new IllegalStateException("no command for " + type, e);
			}
		}
		return command;
	}

	public final Command getCommand(int commandId, PacketType type) {
		return createCommand(commandId, type);
	}

	public final void removeCommand(int commandId) {
		this.commands.remove(commandId);
	}

}
