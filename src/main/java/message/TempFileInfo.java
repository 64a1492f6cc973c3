/*
 * Parses a temp-file reply from JSON into result "r", priority "p" and temp file name "tfn". All
 * three keys are required.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class TempFileInfo {

	private byte result;

	private byte priority;

	private String tempFileName;

	public TempFileInfo() {
		super();
	}

	public TempFileInfo(JSONObject json) throws JSONException {
		// Both numeric fields are narrowed to byte, keeping only their low eight bits.
		result = (byte) json.getInt("r");
		priority = (byte) json.getInt("p");
		tempFileName = json.getString("tfn");
	}

	public final byte getResult() {
		return result;
	}

	public final byte getPriority() {
		return priority;
	}

	public final String getTempFileName() {
		return tempFileName;
	}

}
