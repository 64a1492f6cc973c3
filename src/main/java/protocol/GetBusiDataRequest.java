package protocol;

import packet.EncodedPacket;
import util.ByteUtil;

import java.nio.ByteBuffer;

/**
 * 获取业务数据请求
 */
public final class GetBusiDataRequest extends Request {
    public GetBusiDataRequest (int id, com.bmob.a.a.c_2 callback) {
        super(id, PacketType.GetBusiData, callback);
    }

    @Override
    public final ByteBuffer encode () {
        byte[] busiData = ByteUtil.toBytes(0);
        EncodedPacket encodedPacket = new EncodedPacket((short) this.getId(), PacketType.GetBusiData, busiData);
        return encodedPacket.toByteBuffer();
    }
}
