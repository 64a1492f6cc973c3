package receive;

/**
 * 作为暂时接收byte数据的一个结构体
 */
public final class ReceiveBuffer {

	// 暂存还剩多少数据的一个工具
	private byte[] buffer;
	private int length;
	// 当前包头中的数据长度
	private int offset = 0;

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void setBuffer(byte[] buffer2) {
		this.buffer = buffer2;
	}

	public final int getLength() {
		return length;
	}

	public final void setLength(int len) {
		this.length = len;
	}

	public final byte[] getBuffer() {
		return buffer;
	}

	public final void reset() {
		this.buffer = null;
		this.offset = 0;
		this.length = 0;
	}

}
