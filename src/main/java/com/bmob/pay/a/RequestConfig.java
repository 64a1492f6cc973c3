/*
 * Builds what a request needs from a host tag, a URL and a parameter map: the full URL, headers
 * from CryptoUtils and an encrypted body. The JSON under the map's "params" key gets the app
 * signature, client details, a version string and, except for the key-exchange and init calls, a
 * timestamp. The key-exchange body is encrypted with a key taken from the User-Agent header; all
 * other bodies use the shared encrypt call.
 */
package com.bmob.pay.a;

import android.content.Context;
import android.os.Build;

import com.bmob.pay.e.CryptoUtils;

import java.util.Map;

import net.nortatec.DeviceInfo;
import net.nortatec.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/** 请求配置类
 */
public final class RequestConfig {

    public final int type;

    public final String host;

    public final String url;

    public final Map headers;

    public final String body;
    
    public final JSONObject params;

    public final Map paramMap;

    public RequestConfig(Context context, int type, String host, String url, Map paramMap) {
        this.type = type;
        this.host = host;
        this.paramMap = paramMap;
        PreferenceStore preferences = new PreferenceStore(context);
        if (host.equals("api")) {
            final String baseUrl = preferences.getString("api", "http://open.bmob.cn");
            if (!url.contains("http://")) {
                this.url = baseUrl + url;
            } else {
                this.url = url;
            }
        } else {
            this.url = url;
        }
        
        this.headers = CryptoUtils.buildHeaders(context, url);
        // The map must hold a JSONObject under "params". That object is modified in place, so a
        // reused map also sees the added fields.
        this.params = (JSONObject) paramMap.get("params");
        try {
            // Only the key-exchange call carries the app key.
            if (url.equals("http://open.bmob.cn/8/secret")) {
                this.params.put("appKey", CryptoUtils.getAppKey(context));
            }
            this.params.put("appSign", CryptoUtils.getAppSign(context));
            JSONObject client = new JSONObject();
            client.put("caller", "Android");
            JSONObject ex = new JSONObject();
            ex.put("version", Build.VERSION.RELEASE);
            ex.put("package", context.getPackageName());
            ex.put("uuid", DeviceInfo.getUuid(context));
            client.put("ex", ex);
            this.params.put("client", client);
            this.params.put("v", "v3.3.4");
            // Key exchange and init run before InitCallback has recorded the clock offset, so they
            // carry no timestamp.
            if (!url.equals("http://open.bmob.cn/8/secret") && !url.equals("http://open.bmob.cn/8/init")) {
                this.params.put("timestamp", CryptoUtils.getTimestamp());
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; the body is still built from whatever params holds at
            // that point.
            e.printStackTrace();
        }
        
        if (url.contains("http://open.bmob.cn/8/secret")) {
            this.body = CryptoUtils.encryptWithKey((String) headers.get("User-Agent"), this.params.toString());
        } else {
            this.body = CryptoUtils.encrypt(this.params.toString());
        }
    }
}
