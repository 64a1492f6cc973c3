/*
 * Parses a file reply from JSON into a result code "r", file name "fn" and user name "un". All
 * three keys are required.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileResponse {

	private byte result;

	private String fileName;

	private String userName;

	public FileResponse() {
		super();
	}

	public FileResponse(JSONObject json) throws JSONException {
		// The cast keeps only the low eight bits, so 300 becomes 44.
		result = (byte) json.getInt("r");
		fileName = json.getString("fn");
		userName = json.getString("un");
	}

	public final byte getResult() {
		return result;
	}

	public final String getFileName() {
		return fileName;
	}

	public final String getUserName() {
		return userName;
	}

}
