package request;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class ApiRequest {
	private static final String HOST = "http://open.bmob.cn";
	public final int type;
	public final String url;
	public final String body;

	public ApiRequest(Context context, int type, String method, String url, Map<String, Object> paramMap) {
		this.type = type;
		this.url = url.contains("http://") ? url : HOST + url;
		// The body is paramMap serialized as a JSON object.
		this.body = new JSONObject(paramMap).toString();
	}
}
