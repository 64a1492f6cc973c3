/*
 * Computes an MD5 digest and renders it as 32 lowercase hex characters, from a string (via the
 * platform default charset) or from raw bytes. Any exception yields null.
 */
package net.nortatec;

import java.security.MessageDigest;

public final class Md5Util {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static final String md5(final String value) {
		try {
			byte[] input = value.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(input);
			byte[] enc = mdInst.digest();
			int j = enc.length;
			char str[] = new char[j << 1];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = enc[i];
				// High nibble first, with the mask after >>> dropping sign bits: byte -85 (0xab)
				// becomes 'a' then 'b'.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0x0F];
				str[k++] = HEX_DIGITS[byte0 & 0x0F];
			}
			return new String(str);
		} catch (Exception e) {
		}
		return null;
	}

	/*** 计算byte[]的MD5值 */
	public static String md5(byte buffer[]) {
		String s = null;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(buffer);
			byte[] digest = messagedigest.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = digest[i];
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0x0F];
				str[k++] = HEX_DIGITS[byte0 & 0x0F];
			}

			s = new String(str);
		} catch (Exception ex) {
		}
		return s;
	}

}
