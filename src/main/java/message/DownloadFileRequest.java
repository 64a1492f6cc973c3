package message;

import org.json.JSONException;
import org.json.JSONObject;

import util.ByteUtil;

public final class DownloadFileRequest extends BaseMessage {

	private String fileName;
	private int bizType;
	private int progress;
	
	public DownloadFileRequest(String fileName,int bizType) {
		this.fileName = fileName;
		this.bizType = bizType;
	}
	

	public final int getProgress() {
		return progress;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final String getFileName() {
		return fileName;
	}

	@Override
	public final byte[] toBytes() {
		 
		JSONObject json = null;
		byte[] f;
		try {
			json = new JSONObject();	
			json.put("fn", fileName);
			json.put("bz", bizType);
			
			com.bmob.b.a_2
			.a("下载文件握手发送的json:"
					+ json.toString());
			f = ByteUtil.getBytes(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			f = ByteUtil.getBytes("");
		}
		return f;
	}
}
