package protocol;

import message.BaseMessage;
import packet.EncodedPacket;
import packet.Packet;
import util.ByteUtil;

import java.nio.ByteBuffer;

public class Request {
    private int id;
    private com.bmob.a.a.a_2 listener;
    private PacketType type;
    private Packet packet;
    private Object tag;
    private int state;

    public Request() {
    }

    public Request(int id, PacketType type, com.bmob.a.a.a_2 listener) {
        this.id = id;
        this.type = type;
        this.listener = listener;
        this.state = 0;
    }

    public final Request setState(int state) {
        this.state = state;
        return this;
    }

    public final Request setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ByteBuffer encode() {
        return null;
    }

    public final ByteBuffer encodeData(int packetId, int subType, BaseMessage message) {
        this.tag = message;

        byte[] body = message.toBytes();
        int bodyLength = body.length;

        byte[] content = new byte[bodyLength + 2];

        byte[] subTypeBytes = ByteUtil.toBytes(subType);

        content[0] = subTypeBytes[0];
        content[1] = subTypeBytes[1];

        for (int i = 0; i < bodyLength; i++) {
            content[i + 2] = body[i];
        }
        EncodedPacket encodedPacket = new EncodedPacket((short) packetId, PacketType.GetBusiData, content);
        return encodedPacket.toByteBuffer();
    }

    public final void setPacket(Packet packet) {
        this.packet = packet;
    }

    public final Object getTag() {
        return this.tag;
    }

    public final Packet getPacket() {
        return this.packet;
    }

    public final int getState() {
        return this.state;
    }

    public final com.bmob.a.a.a_2 getListener() {
        return this.listener;
    }

    public final PacketType getType() {
        return this.type;
    }

    public final int getId() {
        return this.id;
    }
}
