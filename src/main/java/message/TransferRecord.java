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

	public TransferRecord(ServerInfo info, String estimatedTime,
			String expectedEndTime, String errorReason, int resultStatus,
			int retryTime, long endDuration) {
		this.info = info;
		this.expectedEndTime = expectedEndTime;
		this.errorReason = errorReason;
		this.retryTime = retryTime;
		this.resultStatus = resultStatus;
		this.estimatedTime = estimatedTime;
		this.expectedEndTime = expectedEndTime;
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
		JSONObject js = new JSONObject();
		try {
			js.put("ip", this.info.getIp());
			js.put("p", this.info.getPort());
			js.put("pt", this.info.getProtocolType());
			js.put("pv", this.info.getProtocolVersion());
			js.put("nt", this.info.getNetworkType());
			js.put("pos", this.info.getPosition());
			js.put("est", this.estimatedTime);
			js.put("eet", this.expectedEndTime);
			js.put("er", this.errorReason);
			js.put("rs", this.resultStatus);
			js.put("rt", this.retryTime);
			js.put("eds", this.endDuration);
			return js;
		} catch (JSONException e) {
		}
		return js;
	}

	@Override
	public final byte[] toBytes() {
		return ByteUtil.getBytes(toJson().toString());
	}

	@Override
	public final String toString() {
		return "er = " + this.errorReason + ",est = " + this.estimatedTime
				+ ",eet = " + this.expectedEndTime + ",rt" + this.retryTime;
	}
}
