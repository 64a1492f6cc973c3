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
		mediaType = (byte) json.getInt("m");
		width = json.getInt("w");
		height = json.getInt("h");
	}

	public final JSONObject toJson() {
		JSONObject js = new JSONObject();
		try {
			js.put("id", this.segmentId);
			js.put("m", this.mediaType);
			js.put("w", this.width);
			js.put("h", this.height);
			return js;
		} catch (JSONException e) {
		}
		return js;
	}
}
