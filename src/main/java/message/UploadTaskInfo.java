/*
 * Parses an upload task from JSON: size limit "fzl", domain "ud", start time "st", and the "sma"
 * array, each element of which becomes a SegmentInfo in array order.
 */
package message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadTaskInfo {

	private long fileSizeLimit;

	private String uploadDomain;

	private long startTime;

	private List<SegmentInfo> segments;

	/**
	 * The empty constructor leaves segments null, so getSegments returns null on such an object.
	 */
	public UploadTaskInfo() {
		super();
	}

	public UploadTaskInfo(JSONObject json) throws JSONException {
		fileSizeLimit = json.getLong("fzl");
		uploadDomain = json.getString("ud");
		startTime = json.getLong("st");
		segments = new ArrayList<SegmentInfo>();
		// "sma" must be an array of objects; a missing key or a non-object element throws
		// JSONException from the constructor.
		JSONArray array = json.getJSONArray("sma");
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject segment = array.getJSONObject(i);
			segments.add(new SegmentInfo(segment));
		}
	}

	public final long getFileSizeLimit() {
		return fileSizeLimit;
	}

	public final String getUploadDomain() {
		return uploadDomain;
	}

	public final List<SegmentInfo> getSegments() {
		return segments;
	}

	public final long getStartTime() {
		return startTime;
	}
}
