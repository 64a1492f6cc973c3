/*
 * Parses a status reply from JSON into block size "bz", "nt", serial number "sn", status "s",
 * connect type "ct" and user name "un". Every key is required, and a missing one throws
 * JSONException.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusInfo {

	private int blockSize;

	private int byteOrder;

	private int serialNumber;

	private int status;

	private int connectType;

	private String userName;

	/**
	 * The empty constructor leaves every int at 0 and userName null.
	 */
	public StatusInfo() {
	}

	public StatusInfo(JSONObject json) throws JSONException {
		blockSize = json.getInt("bz");
		byteOrder = json.getInt("nt");
		serialNumber = json.getInt("sn");
		status = json.getInt("s");
		connectType = json.getInt("ct");
		userName = json.getString("un");
	}

	public final String getUserName() {
		return userName;
	}

	public final int getBlockSize() {
		return blockSize;
	}

	public final int getByteOrder() {
		return byteOrder;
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
