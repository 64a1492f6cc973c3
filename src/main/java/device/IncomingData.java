package device;

/**
 * 一次从连接读到的字节
 */
public final class IncomingData {
	private final byte[] data;

	public IncomingData(byte[] data) {
		// The array is stored as given, not copied; getData returns that same array.
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
