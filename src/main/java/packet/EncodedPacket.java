/*
 * Frames a command, packet type and payload as bytes: two length bytes, two command bytes, one
 * type byte, then the payload. size computes the frame length once and caches it, and toByteBuffer
 * fills an array of that size and wraps it.
 */
package packet;

import java.nio.ByteBuffer;

import protocol.PacketType;
import util.ByteUtil;

public class EncodedPacket implements Packet {

	private short command;

	private PacketType type;

	private short encodedLength;

	private byte[] payload;

	public EncodedPacket(short command, PacketType type, byte[] payload) {
		this.command = command;
		this.type = type;
		this.payload = payload;
	}

	@Override
	public byte[] getPayload() {
		return payload;
	}

	@Override
	public PacketType getType() {
		return type;
	}

	@Override
	public short getCommand() {
		return command;
	}

	public ByteBuffer toByteBuffer() {
		byte[] commandBytes = ByteUtil.toBytes(this.command);
		byte typeCode = (byte) this.type.getValue();
		int payloadLen = 0;
		if (payload != null) {
			payloadLen = payload.length;
		}
		// The length prefix counts command, type and payload but not itself; a 10-byte payload
		// gives 13 inside a 15-byte frame.
		byte[] lengthBytes = ByteUtil.toBytes(payloadLen + 3);

		byte[] b = new byte[size()];
		// Only the first two bytes of the converted length are written.
		b[0] = lengthBytes[0];
		b[1] = lengthBytes[1];
		// command
		b[2] = commandBytes[0];
		b[3] = commandBytes[1];
		// type
		b[4] = typeCode;
		if (payload != null) {
			int len = payload.length;
			for (int i = 0; i < len; i++) {
				b[i + 5] = payload[i];
			}
		}
		return ByteBuffer.wrap(b);
	}

	public short size() {
		// The length is cached after the first call; with no payload the frame is just the 5
		// header bytes.
		if (encodedLength == 0) {
			// size+command+type+payloadlen
			encodedLength = (short) (payload == null ? 2 + 2 + 1 : 2 + 2 + 1 + payload.length);
		}
		return encodedLength;
	}

}
