/*
 * Contract for looking up and removing per-address Commands by id; register must run for an
 * address before getCommand or removeCommand use it.
 */
package connection;

import protocol.PacketType;
import socket.Connection;
import app.command.Command;

import java.net.SocketAddress;

/**
 * 蓝牙的连接管理
 */
public interface ConnectionManager {

	public Command getCommand(SocketAddress sa, int commandId,
							  PacketType commandType);

	public void removeCommand(SocketAddress sa, final int commandId);

	public void register(SocketAddress socketAddress, final Connection connection);

}
