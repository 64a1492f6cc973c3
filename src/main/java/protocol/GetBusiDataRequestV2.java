package protocol;

import com.bmob.api.callback.BusiDataCallback;
import packet.EncodedPacket;
import constants.PacketType;
import util.ByteUtil;

import java.nio.ByteBuffer;

public final class GetBusiDataRequestV2 extends Request {
    public GetBusiDataRequestV2 (int id, BusiDataCallback callback) {
        super(id, PacketType.GetBusiData, callback);
    }

    @Override
    public final ByteBuffer encode () {
        byte[] busiData = ByteUtil.toBytes(0);
        EncodedPacket encodedPacket = new EncodedPacket((short) this.getId(), PacketType.GetBusiData, busiData);
        return encodedPacket.toByteBuffer();
    }
}
