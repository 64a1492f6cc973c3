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

    private static PayClient instance;

    private RequestQueue queue;

    Context context;

    final AtomicBoolean initialized = new AtomicBoolean(false);

    private PayClient(Context context) {
        this.context = context;
        if (this.queue == null) {
            this.queue = RequestQueueFactory.newRequestQueue(context);
        }
        this.queue = this.queue;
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
        callback.onStart();
        RequestQueue rq = this.queue;
        Context context = this.context;
        ResponseListener listener = new ResponseListener(this, callback);
        ErrorListener error = new ErrorListener(this, callback);
        rq.add(new SecretRequest(config, listener, error));
    }

    public final void request(RequestConfig config, RequestCallback callback) {
        if (TextUtils.isEmpty(CryptoUtils.getAppKey(this.context))) {
            new Handler(Looper.getMainLooper()).post(new ErrorCallback(this, callback, "AppKey is Null, Please initialize BmobSDK."));
        } else {
            int type = config.type;
            String host = config.host;
            String url = config.url;
            Map paramMap = config.paramMap;

            if (!initialized.get()) {
                SecretCallback autoRetry = new SecretCallback(this, callback, type, host, url, paramMap);
                Map map = new HashMap();
                JSONObject p = new JSONObject();
                map.put("params", p);
                
                // 首先需要发起密钥交换请求和初始化请求
                RequestConfig secretConfig = new RequestConfig(this.context, 1, "init", "http://open.bmob.cn/8/secret", map);
                send(secretConfig, autoRetry);
            } else {
                request(type, host, url, paramMap, callback);
            }
        }

    }
}
