/*
 * Carries the name, size, type and path of a file to upload. These are encoded as a JSON handshake
 * body under "fn", "fz", "ft" and "fp", and the JSON is logged before being converted to bytes.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

import util.ByteUtil;

public final class FileUploadHandshake extends BaseMessage {

	private String fileName;

	private long fileSize;

	private int fileType;

	private String filePath;

	/**
	 * The constructor sets every field and none has a setter, so the values stay fixed for the
	 * object's life.
	 */
	public FileUploadHandshake(String fileName, long fileSize, int fileType, String filePath) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileType = fileType;
		this.filePath = filePath;
	}

	/**
	 * 数据片应答中页号的长度：0为两个字节，1为四个字节；本客户端用两个字节
	 */
	public final int getIndexMode() {
		return 0;
	}

	public final String getFileName() {
		return fileName;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final int getFileType() {
		return fileType;
	}

	public final String getFilePath() {
		return filePath;
	}

	@Override
	public final byte[] toBytes() {
		byte[] bytes;
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("fn", fileName);
			json.put("fz", fileSize);
			json.put("ft", fileType);
			json.put("fp", filePath);
			com.bmob.b.a_2
					.a("BTPUploadFile-->文件握手发送的json:"
							+ json.toString());
			bytes = ByteUtil.getBytes(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			bytes = ByteUtil.getBytes("");
		}
		return bytes;
	}
}
