package crypto;

/**
 * 加密会话数据：标志(1)|密钥(16，无密钥时省略)|数据
 */
public final class CipherSession {
	private final byte[] data;
	private final byte[] key;
	private final byte flag;

	public CipherSession(byte[] data, byte[] key, byte flag) {
		this.data = data;
		this.key = key;
		this.flag = flag;
	}

	public byte[] toBytes() {
		// A null key adds no key bytes.
		int keyLength = key == null ? 0 : key.length;
		// For example, a 16-byte key with 100 data bytes gives 117 bytes, and a null key gives
		// 101.
		byte[] b = new byte[1 + keyLength + data.length];
		b[0] = flag;
		if (key != null) {
			System.arraycopy(key, 0, b, 1, keyLength);
		}
		System.arraycopy(data, 0, b, 1 + keyLength, data.length);
		return b;
	}

	/**
	 * 解密后的数据，标志1为明文
	 */
	public byte[] unpack() {
		return data;
	}
}
