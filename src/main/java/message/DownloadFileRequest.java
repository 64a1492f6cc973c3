/*
 * Builds the JSON body of a download request, with the file name under "fn" and the block size
 * under "bz", and returns it as bytes.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

import util.ByteUtil;

public final class DownloadFileRequest extends BaseMessage {

	private String fileName;
	private int blockSize;
	private int continueFlag;
	
	public DownloadFileRequest(String fileName,int blockSize) {
		this.fileName = fileName;
		this.blockSize = blockSize;
	}
	

	public final int getContinueFlag() {
		return continueFlag;
	}

	public final void setContinueFlag(int continueFlag) {
		this.continueFlag = continueFlag;
	}

	public final String getFileName() {
		return fileName;
	}

	@Override
	public final byte[] toBytes() {
		 
		JSONObject json = null;
		byte[] bytes;
		try {
			json = new JSONObject();	
			json.put("fn", fileName);
			json.put("bz", blockSize);
			
			// The JSON is logged before it is converted to bytes.
			com.bmob.b.a_2
			.a("下载文件握手发送的json:"
					+ json.toString());
			bytes = ByteUtil.getBytes(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			bytes = ByteUtil.getBytes("");
		}
		return bytes;
	}
}
