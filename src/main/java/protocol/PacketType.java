package protocol;

/**
 * 数据包类型，值为包头的类型字节
 */
public enum PacketType {
    ShakeHands_One(1), ShakeHands_Two(2), Extra_Address_Tracker(3), Download(4), Upload(5), GetBusiData(6);

    private final int value;

    PacketType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 握手密钥中的类型字节，与包头相同
     */
    public int getCode() {
        return value;
    }

    /**
     * Returns null for an unknown byte. All values lie in 1..6, so the signed byte compares
     * directly.
     */
    public static PacketType fromByte(byte b) {
        for (PacketType type : values()) {
            if (type.value == b) {
                return type;
            }
        }
        return null;
    }
}
