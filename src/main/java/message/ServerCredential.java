/*
 * Parses a server address "jser" in host:port form and a token "tk". "cn" and "ct" must be present
 * but are discarded.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerCredential {

	private String address;

	private String token;

	public ServerCredential() {
		super();
	}

	public ServerCredential(JSONObject json) throws JSONException {
		address = json.getString("jser");
		token = json.getString("tk");
		json.getString("cn");
		json.getString("ct");
	}

	public final String getHost() {
		if(address == null || address.split(":") == null){
			return "";
		}
		return address.split(":")[0];
	}

	public final int getPort() {
		if(address == null || address.split(":") == null){
			return 0;
		}
		return Integer.parseInt(address.split(":")[1]);
	}

	public final String getToken() {
		return token;
	}

}
