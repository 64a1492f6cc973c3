/*
 * Carries state between received chunks: the bytes of a frame not yet complete, including its
 * two-byte length header, their count, and the decoded frame length, where 0 means not decoded
 * yet.
 */
package receive;

/**
 * 作为暂时接收byte数据的一个结构体
 */
public final class ReceiveBuffer {

	// 暂存还剩多少数据的一个工具
	private byte[] buffer;
	private int length;
	// 当前包头中的数据长度
	private int frameLength = 0;

	public final int getFrameLength() {
		return frameLength;
	}

	public final void setFrameLength(int frameLength) {
		this.frameLength = frameLength;
	}

	public final void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public final int getLength() {
		return length;
	}

	public final void setLength(int length) {
		this.length = length;
	}

	public final byte[] getBuffer() {
		return buffer;
	}

	/**
	 * Clears all three so the next chunk starts a fresh frame.
	 */
	public final void reset() {
		this.buffer = null;
		this.frameLength = 0;
		this.length = 0;
	}

}
