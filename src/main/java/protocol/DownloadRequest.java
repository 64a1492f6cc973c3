package protocol;

import android.content.Context;

import app.store.TaskStore;
import message.DownloadFileRequest;
import packet.EncodedPacket;
import constants.CommandConstants;

import java.nio.ByteBuffer;

/**
 * 下载
 *
 */
public final class DownloadRequest extends Request {
    private Context context;
    private String fileName;

    public DownloadRequest(Context context, int id, String fileName, com.bmob.a.a.d_2 callback) {
        super(id, PacketType.Download, callback);
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * 构造文件下载请求包
     */
    @Override
    public final ByteBuffer encode() {
        byte continueFlag = 0;
        int downloadPoint = TaskStore.getInstance(context).getDownloadPoint(fileName);
        if (downloadPoint > 0) {
            continueFlag = CommandConstants.FLAG_CONTINUE;
        }

        int blockSize = TaskStore.getInstance(context).getDownloadBuffer(fileName);

        DownloadFileRequest request = new DownloadFileRequest(fileName, blockSize);
        this.setTag(request);

        request.setContinueFlag(continueFlag);

        byte[] bytes = request.toBytes();
        int len = bytes.length;
        byte[] content = new byte[1 + len];
        content[0] = 0;
        for (int i = 0; i < len; i++) {
            content[i + 1] = bytes[i];
        }
        EncodedPacket encodedPacket = new EncodedPacket((short) this.getId(), PacketType.Download, content);
        return encodedPacket.toByteBuffer();
    }
}
