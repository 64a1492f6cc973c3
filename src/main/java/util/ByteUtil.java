package util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * 字节转换工具：整数按大端序，文本按UTF-8
 */
public final class ByteUtil {
	/** 视频播放地址的解密器 */
	private static Cipher cipher;

	public static byte[] toBytes(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/**
	 * 整数的低16位（包长度、子命令均为两个字节）
	 */
	public static byte[] toBytes(int value) {
		// Only the low 16 bits survive, so 65537 becomes {0x00, 0x01}.
		return toBytes((short) value);
	}

	public static short bytesToShort(byte[] b) {
		// Masking with 0xFF stops a negative byte from sign-extending into the high bits.
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	/**
	 * 任意字节数的无符号整数，空数组为0
	 */
	public static int bytesToInt(byte[] b) {
		int value = 0;
		for (byte x : b) {
			// With more than four bytes, the earliest ones shift out; {0x01, 0x00} gives 256.
			value = (value << 8) | (x & 0xFF);
		}
		return value;
	}

	public static String bytesToString(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	public static byte[] getBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] intToBytesBigEndian(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static byte[] intToBytesLittleEndian(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	public static void setCipher(Cipher c) {
		cipher = c;
	}
}
