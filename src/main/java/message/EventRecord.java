/*
 * Holds one event record, built either locally from error details, flags, file type and round
 * time, or parsed from a JSON object with short keys.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord {

	private long eventId;

	private String ip;

	private String localIp;

	private short eventType;

	private String errorDescription;

	private long eventFlags;

	private String fileType;

	private long roundTime;

	/**
	 * The local constructor leaves eventId, ip, localIp and eventType at their defaults, 0 or
	 * null.
	 */
	public EventRecord(String errorDescription, long eventFlags, String fileType, long roundTime) {
		super();
		this.errorDescription = errorDescription;
		this.eventFlags = eventFlags;
		this.fileType = fileType;
		this.roundTime = roundTime;
	}

	public EventRecord(JSONObject json) throws JSONException {
		// "eid" is optional and defaults to 0. Every other key is required, and a missing one
		// throws JSONException.
		eventId = json.has("eid") ? json.getLong("eid") : 0;
		ip = json.getString("ip");
		// localIp is read from the same "ip" key as ip, so both getters return the same value for
		// parsed records.
		localIp = json.getString("ip");
		// "et" is narrowed to short, so values outside -32768 to 32767 wrap.
		eventType = (short) json.getInt("et");
		errorDescription = json.getString("ed");
		eventFlags = json.getLong("ef");
		fileType = json.getString("ft");
		roundTime = json.getLong("rt");
	}

	public final String getIp() {
		return ip;
	}

	public final String getLocalIp() {
		return localIp;
	}

	public final short getEventType() {
		return eventType;
	}

	public final String getErrorDescription() {
		return errorDescription;
	}

	public final long getEventFlags() {
		return eventFlags;
	}

	public final String getFileType() {
		return fileType;
	}

	public final long getRoundTime() {
		return roundTime;
	}

	public final long getEventId() {
		return eventId;
	}
}
