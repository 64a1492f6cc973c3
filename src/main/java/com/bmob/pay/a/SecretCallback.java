/*
 * Handles the key-exchange reply. It stores the returned secret key in CryptoUtils, then sends the
 * init request. That request's InitCallback holds a RetryCallback carrying the caller's original
 * request details, which resends that request once init succeeds. Key-exchange errors go to the
 * caller's callback.
 */
package com.bmob.pay.a;

import com.bmob.pay.d.RequestCallback;
import com.bmob.pay.e.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SecretCallback extends RequestCallback {

    private final RequestCallback callback;

    private final int type;

    private final String host;

    private final String url;

    private final Map params;
    
    final PayClient client;

    SecretCallback(PayClient client, RequestCallback callback, int type, String host, String url, Map params) {
        this.client = client;
        this.callback = callback;
        this.type = type;
        this.host = host;
        this.url = url;
        this.params = params;
    }

    @Override
    public final void onSuccess(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //解析秘钥
        CryptoUtils.secretKey = json.optString("secretKey");
        // A fresh params object is needed because RequestConfig adds fields to it in place.
        Map map = new HashMap();
        map.put("params", new JSONObject());
        
        // Init is built only after the secret key is stored, and its body takes RequestConfig's
        // ordinary encrypt path rather than the User-Agent one.
        RequestConfig initConfig = new RequestConfig(client.context, 1, "init", "http://open.bmob.cn/8/init", map);
        InitCallback autoRetry = new InitCallback(client, 
                new RetryCallback(this, type, host, url, params, callback));
        client.send(initConfig, autoRetry);
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onError(code, msg);
    }
}
