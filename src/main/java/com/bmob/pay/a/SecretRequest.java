/*
 * Queued request built from a RequestConfig. It uses the config's method, URL, encrypted body and
 * headers, and decrypts each reply into a JSONObject before the listener sees it. The key-exchange
 * reply is decrypted with the Response-Id header as key and its decrypted text is kept out of the
 * logs. Other replies go through the shared decrypt call.
 */
package com.bmob.pay.a;

import android.text.TextUtils;
import android.util.Log;

import com.bmob.pay.c.a.BaseRequest;
import com.bmob.pay.c.a.HeaderParser;
import com.bmob.pay.c.NetworkResponse;
import com.bmob.pay.c.ParseError;
import com.bmob.pay.c.Result;
import com.bmob.pay.e.BytesUtils;
import com.bmob.pay.e.CryptoUtils;
import com.bmob.pay.e.Logger;

import java.util.Map;

import org.json.JSONObject;

/** 请求数据类
 * 
 */
public final class SecretRequest extends BaseRequest {

    private RequestConfig config;
    private com.bmob.pay.c.ResponseListener listener;

    public SecretRequest(RequestConfig config, com.bmob.pay.c.ResponseListener listener, com.bmob.pay.c.ErrorListener errorListener) {
        super(config.type, config.url, config.body, listener, errorListener);
        this.config = config;
        this.listener = listener;
        Logger.d("请求地址：" + config.url);
        Logger.d("请求头部：" + config.headers.toString());
        Logger.d("请求参数：" + config.params.toString());
    }

    @Override
    public final Map getHeaders() {
        // Falls back to the base request's headers only when the config has none.
        return config.headers != null ? config.headers : super.getHeaders();
    }

    @Override
    protected final void onSuccess(Object response) {
        // With no listener, the decoded reply is logged and dropped.
        if (this.listener != null) {
            this.listener.onResponse(response);
        } else {
            Logger.log("BmobRequest", "complete json object request without ui response.");
        }
    }

    @Override
    protected final Result parseResponse(NetworkResponse response) {
        try {
            String body = BytesUtils.asString(response.data);
            Logger.d("响应data：" + body);
            String content = "";
            if (config.url.equals("http://open.bmob.cn/8/secret")) {
                String responseId = response.headers.get("Response-Id");
                if (!TextUtils.isEmpty(responseId)) {
                    // A Response-Id of 16 characters or fewer, or a missing one, leaves content
                    // without decrypted text, so the JSON parse below fails and a ParseError is
                    // returned.
                    if (responseId.length() > 16) {
                        content = CryptoUtils.decryptWithKey(responseId, body);
                    } else {
                        Log.e("bmob", "the length of responseId must be greater than 16.");
                    }
                } else {
                    Log.e("bmob", "responseHeaders does not containts response-id.");
                }
            } else {
                content = CryptoUtils.decrypt(body);
            }
            // 密钥交换的响应含有secretKey，不写入日志
            if (!config.url.equals("http://open.bmob.cn/8/secret")) {
                Logger.d("响应data解密后数据：" + content);
            }
            // HeaderParser derives cache metadata from the response headers for the result.
            return Result.success(new JSONObject(content), HeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception from decryption or JSON parsing is returned as a ParseError rather
            // than thrown.
            return Result.error(new ParseError(e));
        }
    }
}
