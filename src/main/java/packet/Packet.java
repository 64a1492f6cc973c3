/*
 * Common accessors for a packet's command code, type and payload bytes, implemented by
 * EncodedPacket and SimplePacket.
 */
package packet;

import protocol.PacketType;

public interface Packet {

	public byte[] getPayload();

	public PacketType getType();

	public short getCommand();
}
