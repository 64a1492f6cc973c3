/*
 * Process-wide entry point that sends encrypted requests through one request queue. The public
 * request first checks for an app key and posts an error to the main thread if none is found.
 * Before initialization it runs a two-step handshake, key exchange then init, whose callbacks
 * SecretCallback, InitCallback and RetryCallback chain together to finally send the caller's
 * request. Once the initialized flag is set, requests go straight to send, which wraps the
 * callback in response and error listeners.
 */
package com.bmob.pay.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bmob.pay.c.a.RequestQueueFactory;
import com.bmob.pay.c.RequestQueue;
import com.bmob.pay.d.RequestCallback;
import com.bmob.pay.e.CryptoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/** 单例模式-请求客户端
 * 
 *
 */
public final class PayClient {

    /**
     * Created lazily under the class lock, so the context passed on the first call is the one
     * kept.
     */
    private static PayClient instance;

    private RequestQueue queue;

    Context context;

    /**
     * Set to true by InitCallback after a successful init reply; nothing in this class clears it.
     */
    final AtomicBoolean initialized = new AtomicBoolean(false);

    private PayClient(Context context) {
        this.context = context;
        if (this.queue == null) {
            this.queue = RequestQueueFactory.newRequestQueue(context);
        }
    }

    public synchronized static PayClient getInstance(Context context) {
        if (instance == null) {
            instance = new PayClient(context);
        }
        return instance;
    }

    final void request(int type, String host, String url, Map paramMap, RequestCallback callback) {
        RequestConfig config = new RequestConfig(this.context, type, host, url, paramMap);
        this.send(config, callback);
    }

    final void send(RequestConfig config, RequestCallback callback) {
        // onStart runs before the request is queued, so the callback sees start before any
        // response or error.
        callback.onStart();
        ResponseListener listener = new ResponseListener(this, callback);
        ErrorListener errorListener = new ErrorListener(this, callback);
        queue.add(new SecretRequest(config, listener, errorListener));
    }

    public final void request(RequestConfig config, RequestCallback callback) {
        if (TextUtils.isEmpty(CryptoUtils.getAppKey(this.context))) {
            // Posted to the main looper so the caller's error callback runs on the UI thread even
            // when request is called from another thread.
            new Handler(Looper.getMainLooper()).post(new ErrorCallback(this, callback, "AppKey is Null, Please initialize BmobSDK."));
        } else {
            int type = config.type;
            String host = config.host;
            String url = config.url;
            Map paramMap = config.paramMap;

            if (!initialized.get()) {
                SecretCallback autoRetry = new SecretCallback(this, callback, type, host, url, paramMap);
                Map map = new HashMap();
                map.put("params", new JSONObject());
                
                // 首先需要发起密钥交换请求和初始化请求
                RequestConfig secretConfig = new RequestConfig(this.context, 1, "init", "http://open.bmob.cn/8/secret", map);
                // The caller's request is held in SecretCallback and sent only after key exchange
                // and init both succeed; an error in either step goes to the caller's callback.
                send(secretConfig, autoRetry);
            } else {
                request(type, host, url, paramMap, callback);
            }
        }

    }
}
