/*
 * Encodes the second handshake as JSON with token "tk", content type "ct", credential "cr", ip and
 * version. Only content type, ip and version are logged.
 */
package message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import util.ByteUtil;

public final class SecondHandshakeRequest implements Serializable, Encodable {
	private String token;
	private String contentType;
	private String credential;
	private String version;
	private String ip;

	/**
	 * The parameters run token, contentType, credential, ip, version, so callers must pass ip
	 * before version.
	 */
	public SecondHandshakeRequest(String token, String contentType,
			String credential, String ip, String version) {
		this.token = token;
		this.contentType = contentType;
		this.credential = credential;
		this.ip = ip;
		this.version = version;
	}

	@Override
	public final byte[] toBytes() {
		JSONObject json = null;
		byte[] bytes;
		try {
			json = new JSONObject();
			json.put("tk", token);
			json.put("ct", contentType);
			json.put("cr", credential);
			json.put("ip", ip);
			json.put("ver", version);
			// token and credential are kept out of the log
			com.bmob.b.a_2.a("第二次握手发送: ct=" + contentType
					+ ",ip=" + ip + ",ver=" + version);
			bytes = ByteUtil.getBytes(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			bytes = ByteUtil.getBytes("");
		}

		return bytes;
	}
}
