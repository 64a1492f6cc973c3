/*
 * Parses a server entry from JSON, reading its ip from "ip" and its start time from "st". Both
 * keys are required.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerEntry {

	private String ip;

	private long startTime;

	public ServerEntry() {
		super();
	}

	public ServerEntry(JSONObject json) throws JSONException {
		ip = json.getString("ip");
		startTime = json.getLong("st");
	}

	public final String getIp() {
		return ip;
	}

	public final long getStartTime() {
		return startTime;
	}

}
