package constants;

import protocol.UploadStatus;

/**
 * The upload statuses alias UploadStatus values and change with them.
 */
public final class CommandConstants {
	/** 下载握手：继续未完成的下载 */
	public static final byte FLAG_CONTINUE = 1;
	/** 上传握手：新文件 */
	public static final int STATUS_NEW = UploadStatus.ACCEPTED;
	/** 上传握手：从服务端的页号续传 */
	public static final int STATUS_RESUME = UploadStatus.RESUMED;
}
