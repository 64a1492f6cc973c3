package protocol;

import message.BaseMessage;
import packet.EncodedPacket;
import packet.Packet;
import util.ByteUtil;

import java.nio.ByteBuffer;

public class Request {
    private int id;
    private com.bmob.a.a.a_2 body;
    private PacketType type;
    private Packet callback;
    private Object tag;
    private int code;

    public Request() {
    }

    public Request(int id, PacketType type, com.bmob.a.a.a_2 body) {
        this.id = id;
        this.type = type;
        this.body = body;
        this.code = 0;
    }

    public final Request setCode(int code) {
        this.code = code;
        return this;
    }

    public final Request setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ByteBuffer encode() {
        return null;
    }

    public final ByteBuffer encodeData(int packetId, int packetIdToCommand, BaseMessage request) {
        this.tag = request;

        byte[] body = request.toBytes();
        int bodyLength = body.length;

        byte[] content = new byte[bodyLength + 2];

        byte[] commandBytes = ByteUtil.toBytes(packetIdToCommand);

        content[0] = commandBytes[0];
        content[1] = commandBytes[1];

        for (int i = 0; i < bodyLength; i++) {
            content[i + 2] = body[i];
        }
        EncodedPacket encodedPacket = new EncodedPacket((short) packetId, PacketType.GetBusiData, content);
        return encodedPacket.toByteBuffer();
    }

    public final void setCallback(Packet callback) {
        this.callback = callback;
    }

    public final Object getTag() {
        return this.tag;
    }

    public final Packet getCallback() {
        return this.callback;
    }

    public final int getCode() {
        return this.code;
    }

    public final com.bmob.a.a.a_2 getBody() {
        return this.body;
    }

    public final PacketType getType() {
        return this.type;
    }

    public final int getId() {
        return this.id;
    }
}
