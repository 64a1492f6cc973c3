package protocol;

import android.content.Context;

import com.bmob.util.ClientUtil;
import message.FirstHandshakeRequest;
import net.nortatec.DeviceInfo;
import net.nortatec.PreferenceStore;
import packet.EncodedPacket;
import util.ByteUtil;
import crypto.CipherSession;
import crypto.CryptoUtil;

import java.nio.ByteBuffer;

public final class ShakeHandsOneRequest extends Request {
    private Context context;

    public ShakeHandsOneRequest (Context context, int id, com.bmob.a.a.f_2 callback) {
        super(id, PacketType.ShakeHands_One, callback);
        this.context = context;
    }

    @Override
    public final ByteBuffer encode () {
        String deviceId = DeviceInfo.getImei(context);
        String sdkVersion = ClientUtil.getSdkVersion(context);
        String localAddress = ClientUtil.getLocalAddress(true);
        String deviceAddr = DeviceInfo.getIp(context);
        int network = DeviceInfo.isWifi(context) ? 1 : 2;

        long timestamp = ClientUtil.getTimestamp();
        FirstHandshakeRequest request = new FirstHandshakeRequest(timestamp, deviceId, sdkVersion, localAddress, deviceAddr, network);
        byte[] bytes = request.toBytes();

        short packetId = (short) this.getId();
        byte packetType = (byte) PacketType.ShakeHands_One.getCode();

        byte[] packetIdBytes = ByteUtil.toBytes(packetId);

        //加密
        byte[] withDES = bytes;
        byte[] headerForDES = new byte[8];
        headerForDES[0] = packetIdBytes[0];
        headerForDES[1] = packetIdBytes[1];
        headerForDES[2] = packetType;
        headerForDES[3] = 1;
        for (int i = 4; i < 8; i++) {
            headerForDES[i] = 1;
        }
        withDES = CryptoUtil.encrypt(withDES, headerForDES, CipherAlgorithm.DES);

        byte[] aesKey = PreferenceStore.randomBytes();
        byte[] withAES = CryptoUtil.encrypt(withDES, aesKey, CipherAlgorithm.AES);

        CipherSession cipherSession = new CipherSession(withAES, aesKey, (byte) 1);
        byte[] content = cipherSession.toBytes();


        EncodedPacket encodedPacket = new EncodedPacket(packetId, PacketType.ShakeHands_One, content);
        return encodedPacket.toByteBuffer();
    }
}
