/*
 * Encodes the first handshake as JSON with biz id, key, sign, version, ip, a fixed client type and
 * mode. Only the fields other than key and sign are logged.
 */
package message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import util.ByteUtil;

public final class FirstHandshakeRequest implements Serializable, Encodable {

	private long bizId;
	private String key;
	private String sign;
	private String version;
	private String ip;
	private int mode;
	 
	/**
	 * The no-argument constructor leaves the strings null; JSONObject.put with a null value
	 * removes the key, so those keys are absent from the body.
	 */
	public FirstHandshakeRequest() {

	}

	public FirstHandshakeRequest(long bizId, String key,
			String version, String ip, String sign, int mode) {
		this.bizId = bizId;
		this.key = key;
		this.version = version;
		this.ip = ip;
		this.sign = sign;
		this.mode = mode;
	}

	@Override
	public final byte[] toBytes() {
		JSONObject json = null;
		byte[] bytes;
		try {
			json = new JSONObject();
			json.put("bid", bizId);
			json.put("key", key);
			json.put("sign", sign);
			json.put("ver", version);
			json.put("ip", this.ip);
			// "ctype" is always 2, whatever the constructor was given.
			json.put("ctype", 2);
			json.put("mode", this.mode);

			// key and sign are kept out of the log
			com.bmob.b.a_2
					.a("第一次握手发送: bid=" + bizId + ",ver=" + version
							+ ",ip=" + this.ip + ",mode=" + this.mode);
			bytes = ByteUtil.getBytes(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			bytes = ByteUtil.getBytes("");
		}

		return bytes;
	}
}
