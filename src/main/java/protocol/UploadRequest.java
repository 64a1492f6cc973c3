package protocol;

import message.FileUploadHandshake;
import packet.EncodedPacket;

import java.nio.ByteBuffer;

/**
 * 上传文件握手
 */
public final class UploadRequest extends Request {
    private FileUploadHandshake handshake;

    public UploadRequest(int id, FileUploadHandshake handshake, com.bmob.a.a.i_2 callback) {
        super(id, PacketType.Upload, callback);
        this.handshake = handshake;
        this.setTag(handshake);
    }

    /**
     * 标志(1)=0|文件信息JSON
     */
    @Override
    public final ByteBuffer encode() {
        byte[] bytes = handshake.toBytes();
        // content[0] is the flag byte and stays 0 from array initialization. The JSON starts at
        // index 1, so 40 JSON bytes make a 41-byte body.
        byte[] content = new byte[1 + bytes.length];
        System.arraycopy(bytes, 0, content, 1, bytes.length);
        // Ids above 32767 wrap when cast to short.
        EncodedPacket encodedPacket = new EncodedPacket((short) this.getId(), PacketType.Upload, content);
        return encodedPacket.toByteBuffer();
    }
}
