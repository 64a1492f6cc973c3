/*
 * Maps one segment between the JSON keys "id", "m", "w" and "h" and its id, media type, width and
 * height, in both directions.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class SegmentInfo {

	private int segmentId;

	private byte mediaType;

	private int width;

	private int height;

	public SegmentInfo() {
		super();
	}

	public SegmentInfo(JSONObject json) throws JSONException {
		segmentId = json.getInt("id");
		// "m" is truncated to a byte, keeping its low eight bits.
		mediaType = (byte) json.getInt("m");
		width = json.getInt("w");
		height = json.getInt("h");
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", this.segmentId);
			json.put("m", this.mediaType);
			json.put("w", this.width);
			json.put("h", this.height);
			return json;
		} catch (JSONException e) {
		}
		return json;
	}
}
