/*
 * Orders byte arrays by ascending length so the pool can binary-search and scan its free list by
 * size.
 */
package app.buffer;

import java.util.Comparator;

/**
 * 数据缓冲池数据块大小比较器
 * 
 */
final class ByteArraySizeComparator implements Comparator<byte[]> {

	@Override
	public final int compare(byte[] left, byte[] right) {
		// Array lengths are never negative, so this subtraction cannot overflow.
		return left.length - right.length;
	}
}
