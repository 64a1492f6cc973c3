package protocol;

import packet.EncodedPacket;
import util.ByteUtil;

import java.nio.ByteBuffer;

public final class GetBusiDataRequestV2 extends Request {
    public GetBusiDataRequestV2 (int id, com.bmob.a.a.c_2 callback) {
        super(id, PacketType.GetBusiData, callback);
    }

    @Override
    public final ByteBuffer encode () {
        byte[] busiData = ByteUtil.toBytes(0);
        EncodedPacket encodedPacket = new EncodedPacket((short) this.getId(), PacketType.GetBusiData, busiData);
        return encodedPacket.toByteBuffer();
    }
}
