package protocol;

import com.bmob.api.callback.GetBusiDataCallback;
import packet.EncodedPacket;
import constants.PacketType;
import util.ByteUtil;

import java.nio.ByteBuffer;

/**
 * 获取业务数据请求
 */
public final class GetBusiDataRequest extends Request {
    public GetBusiDataRequest (int id, GetBusiDataCallback callback) {
        super(id, PacketType.GetBusiData, callback);
    }

    @Override
    public final ByteBuffer encode () {
        byte[] busiData = ByteUtil.toBytes(0);
        EncodedPacket encodedPacket = new EncodedPacket((short) this.getId(), PacketType.GetBusiData, busiData);
        return encodedPacket.toByteBuffer();
    }
}
