package message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载握手的返回：文件大小、类型、页大小、页号字节序、文件标志
 */
public final class DownloadDetail {

	private long fileSize;

	private int fileType;

	private int pageSize;

	private int byteOrder;

	private int fileFlag;

	public DownloadDetail(JSONObject json) throws JSONException {
		// Each key must be present and numeric; otherwise getLong or getInt throws JSONException.
		fileSize = json.getLong("fz");
		fileType = json.getInt("ft");
		pageSize = json.getInt("bz");
		byteOrder = json.getInt("nt");
		fileFlag = json.getInt("ff");
	}

	public final long getFileSize() {
		return fileSize;
	}

	/**
	 * Returns the same value as getFileSize, since the reply carries no separate total.
	 */
	public final long getTotalSize() {
		return fileSize;
	}

	public final int getFileType() {
		return fileType;
	}

	/**
	 * Same field as getPageSize.
	 */
	public final int getBufferSize() {
		return pageSize;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final int getByteOrder() {
		return byteOrder;
	}

	public final int getFileFlag() {
		return fileFlag;
	}
}
