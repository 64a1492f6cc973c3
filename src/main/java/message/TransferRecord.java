/*
 * Describes one transfer attempt against a server: its ServerInfo plus two times, an error reason,
 * result status, retry count and end duration. toJson flattens the server's fields and the
 * record's own fields into one object with short keys. toBytes encodes that object, and
 * TransferBatchRequest collects these objects into its "dr" array.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

import util.ByteUtil;

public final class TransferRecord extends BaseMessage {
	private ServerInfo info;
	private String estimatedTime;
	private String expectedEndTime;
	private String errorReason;
	private int resultStatus;
	private int retryTime;
	private long endDuration;

	/**
	 * info must be non-null before toJson or toBytes runs, since toJson dereferences it for its
	 * first six keys.
	 */
	public TransferRecord(ServerInfo info, String estimatedTime,
			String expectedEndTime, String errorReason, int resultStatus,
			int retryTime, long endDuration) {
		this.info = info;
		this.expectedEndTime = expectedEndTime;
		this.errorReason = errorReason;
		this.retryTime = retryTime;
		this.resultStatus = resultStatus;
		this.estimatedTime = estimatedTime;
		this.endDuration = endDuration;
	}

	public final String getEstimatedTime() {
		return estimatedTime;
	}

	public final String getExpectedEndTime() {
		return expectedEndTime;
	}

	public final String getErrorReason() {
		return errorReason;
	}

	public final int getResultStatus() {
		return resultStatus;
	}

	public final int getRetryTime() {
		return retryTime;
	}

	public final long getEndDuration() {
		return endDuration;
	}

	public final ServerInfo getInfo() {
		return info;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ip", this.info.getIp());
			// The short port is written as a JSON number.
			json.put("p", this.info.getPort());
			json.put("pt", this.info.getProtocolType());
			json.put("pv", this.info.getProtocolVersion());
			json.put("nt", this.info.getNetworkType());
			json.put("pos", this.info.getPosition());
			json.put("est", this.estimatedTime);
			json.put("eet", this.expectedEndTime);
			json.put("er", this.errorReason);
			json.put("rs", this.resultStatus);
			json.put("rt", this.retryTime);
			json.put("eds", this.endDuration);
			return json;
		} catch (JSONException e) {
		}
		return json;
	}

	@Override
	public final byte[] toBytes() {
		return ByteUtil.getBytes(toJson().toString());
	}

	@Override
	public final String toString() {
		// Includes only the error reason, the two times and the retry time; status, duration and
		// server are left out.
		return "er = " + this.errorReason + ",est = " + this.estimatedTime
				+ ",eet = " + this.expectedEndTime + ",rt" + this.retryTime;
	}
}
