/*
 * Holds a command, packet type and payload behind the Packet interface, without any byte framing.
 * The no-argument constructor leaves the command 0 and the type and payload null.
 */
package packet;

import protocol.PacketType;

public final class SimplePacket implements Packet {

	private short command;

	private PacketType type;

	private byte[] payload;

	public SimplePacket() {
		super();
	}

	public SimplePacket(short command, PacketType type, byte[] payload) {
		super();
		this.command = command;
		this.type = type;
		this.payload = payload;
	}

	@Override
	public final byte[] getPayload() {
		return payload;
	}

	@Override
	public final PacketType getType() {
		return type;
	}

	@Override
	public final short getCommand() {
		return command;
	}

}
