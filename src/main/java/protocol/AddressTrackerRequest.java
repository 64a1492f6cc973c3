package protocol;

import android.content.Context;

import packet.EncodedPacket;

import java.nio.ByteBuffer;

public final class AddressTrackerRequest extends Request {
    public AddressTrackerRequest(Context context, int id) {
        super(id, PacketType.Extra_Address_Tracker, null);
    }

    @Override
    public final ByteBuffer encode() {
        EncodedPacket encodedPacket = new EncodedPacket((short) this.getId(), PacketType.Extra_Address_Tracker, null);
        return encodedPacket.toByteBuffer();
    }
}
