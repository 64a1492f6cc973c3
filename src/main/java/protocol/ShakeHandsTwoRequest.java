package protocol;

import android.content.Context;

import com.bmob.util.ClientUtil;
import message.SecondHandshakeRequest;
import message.ServerCredential;
import packet.EncodedPacket;
import net.nortatec.PreferenceStore;
import util.ByteUtil;
import crypto.CipherSession;
import crypto.CryptoUtil;

import java.nio.ByteBuffer;

public final class ShakeHandsTwoRequest extends Request {
    private Context context;
    private ServerCredential serverCredential;

    public ShakeHandsTwoRequest(Context context, int id, ServerCredential serverCredential, com.bmob.a.a.f_2 callback) {
        super(id, PacketType.ShakeHands_Two, callback);
        this.context = context;
        this.serverCredential = serverCredential;
    }

    @Override
    public final ByteBuffer encode() {
        String sdkVersion = ClientUtil.getSdkVersion(context);
        String localAddress = ClientUtil.getLocalAddress(true);
        String serverToken = serverCredential.getToken();

        String connectionType = "1";
        String encodingMode = "0";


        SecondHandshakeRequest request = new SecondHandshakeRequest(serverToken, connectionType, encodingMode, localAddress, sdkVersion);
        byte[] bytes = request.toBytes();
        //加密
        short id = (short) this.getId();
        byte type = (byte) PacketType.ShakeHands_Two.getCode();

        byte[] key = PreferenceStore.randomBytes();
        byte[] withDES = null;
        {
            byte[] idBytes = ByteUtil.toBytes(id);

            // header
            byte[] header = new byte[8];
            header[0] = idBytes[0];
            header[1] = idBytes[1];
            header[2] = type;
            header[3] = 1;
            for (int i = 4; i < 8; i++) {
                header[i] = key[i - 4];
            }

            withDES = CryptoUtil.encrypt(bytes, header, CipherAlgorithm.DES);
        }

        // AES
        byte[] withAES = null;
        {
            withAES = CryptoUtil.encrypt(withDES, key, CipherAlgorithm.AES);
        }

        CipherSession cipherSession = new CipherSession(withAES, key, (byte) 1);
        byte[] body = cipherSession.toBytes();

        EncodedPacket encodedPacket = new EncodedPacket(id, PacketType.ShakeHands_Two, body);
        return encodedPacket.toByteBuffer();
    }
}
