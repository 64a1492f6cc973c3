/*
 * Keeps released byte arrays for reuse, holding each one in two lists: an insertion-ordered list
 * used to evict the oldest block first, and a length-sorted list used to find the smallest block
 * that fits. totalSize tracks the combined length of the stored blocks, and every public method
 * synchronizes on the pool.
 */
package app.buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 字节缓冲池
 * 
 */
public final class BytePool {
	/** 按字节块大小排序的比较器 */
	private static Comparator<byte[]> sizeComparator = new ByteArraySizeComparator();
	/** LRU链表 */
	private List<byte[]> lruList = new LinkedList<byte[]>();
	/** 空闲字节列表 */
	private List<byte[]> sizeSortedList = new ArrayList<byte[]>(64);
	/** 包含空闲字节大小 */
	private int totalSize = 0;
	/** 最大容量 */
	private final int maxSize;

	public BytePool(int maxSize) {
		this.maxSize = maxSize;
	}

	private synchronized void trim() {
		// Evicts the oldest blocks first. With maxSize 100, releasing 60 and then 50 gives 110, so
		// the 60-byte block is dropped and 50 remains.
		while (totalSize > maxSize) {
			byte[] buf = lruList.remove(0);
			sizeSortedList.remove(buf);
			totalSize -= buf.length;
		}
	}

	/**
	 * 提交空闲的字节
	 */
	public final synchronized void release(byte[] buf) {
		if (buf != null && buf.length <= maxSize) {
			this.lruList.add(buf);
			// A miss returns -(insertion point)-1. For lengths [16,64] and a 32-byte buffer it
			// returns -2, which gives position 1.
			int pos = Collections.binarySearch(this.sizeSortedList, buf, sizeComparator);
			if (pos < 0) {
				pos = -pos - 1;
			}
			this.sizeSortedList.add(pos, buf);
			this.totalSize += buf.length;
			trim();
		}
	}

	/**
	 * 从池中取出一个缓冲块
	 */
	public final synchronized byte[] take(int size) {
		byte[] buf;
		// The scan runs in ascending order, so the first hit is the smallest block at least size
		// long; it may be longer than requested.
		for (int i = 0; i < sizeSortedList.size(); i++) {
			buf = sizeSortedList.get(i);
			if (buf.length >= size) {
				totalSize -= buf.length;
				sizeSortedList.remove(i);
				lruList.remove(buf);
				return buf;
			}
		}
		// When nothing fits, a fresh array of exactly size bytes is made, and it is not counted in
		// totalSize.
		buf = new byte[size];
		return buf;
	}
}
