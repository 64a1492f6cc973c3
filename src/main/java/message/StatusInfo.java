package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusInfo {

	private int bizType;

	private int networkType;

	private int serialNumber;

	private int status;

	private int connectType;

	private String userName;

	public StatusInfo() {
	}

	public StatusInfo(JSONObject json) throws JSONException {
		bizType = json.getInt("bz");
		networkType = json.getInt("nt");
		serialNumber = json.getInt("sn");
		status = json.getInt("s");
		connectType = json.getInt("ct");
		userName = json.getString("un");
	}

	public final String getUserName() {
		return userName;
	}

	public final int getBizType() {
		return bizType;
	}

	public final int getNetworkType() {
		return networkType;
	}

	public final int getSerialNumber() {
		return serialNumber;
	}

	public final int getStatus() {
		return status;
	}

	public final int getConnectType() {
		return connectType;
	}
}
