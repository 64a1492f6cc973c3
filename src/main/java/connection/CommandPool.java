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

	private final Command createCommand(int progress, PacketType c) {
		Command command = this.commands.get(progress);
		if (command == null) {
			try {
				command = CommandFactory.create(c);
				synchronized (this.commands) {
					Command present = this.commands.putIfAbsent(progress, command);
					if (present != null) {
						command = present;
					}
				}
			} catch (final Exception e) {
				throw new IllegalStateException("no command for " + c, e);
			}
		}
		return command;
	}

	public final Command getCommand(int progress, PacketType c) {
		return createCommand(progress, c);
	}

	public final void removeCommand(int progress) {
		this.commands.remove(progress);
	}

}
