/*
 * Encodes a batch of transfer records together with an event id, type, flags, file type and
 * lifetime into one JSON body. Each record contributes the object from its TransferRecord.toJson.
 */
package message;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ByteUtil;

public final class TransferBatchRequest extends BaseMessage {

	private long eventId;

	private short eventType;

	private long eventFlags;

	private String fileType;

	private int lifetime;

	private List<TransferRecord> records;

	public TransferBatchRequest(long eventId, short eventType,
			long eventFlags, String fileType, int lifetime,
			List<TransferRecord> records) {
		this.eventId = eventId;
		this.eventType = eventType;
		this.eventFlags = eventFlags;
		this.fileType = fileType;
		this.lifetime = lifetime;
		this.records = records;
	}

	@Override
	public final byte[] toBytes() {
		JSONObject json = null;
		byte[] bytes;
		try {
			json = new JSONObject();
			json.put("eid", eventId);
			json.put("et", eventType);
			json.put("ef", eventFlags);
			json.put("ft", fileType);
			json.put("lt", lifetime);
			// A null or empty list still yields an empty array.
			JSONArray dr = new JSONArray();
			if (this.records != null && this.records.size() > 0) {
				for (TransferRecord record : records) {
					dr.put(record.toJson());
				}
			}
			// "dr" holds the array as a string, so it appears as quoted text rather than a nested
			// array; an empty list gives "dr":"[]".
			json.put("dr", dr.toString());
			bytes = ByteUtil.getBytes(json.toString());
		} catch (JSONException e) {
			bytes = ByteUtil.getBytes("");
		}

		return bytes;
	}
}
