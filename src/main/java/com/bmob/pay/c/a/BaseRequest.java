package com.bmob.pay.c.a;

import com.bmob.pay.c.ErrorListener;
import com.bmob.pay.c.NetworkResponse;
import com.bmob.pay.c.ResponseListener;
import com.bmob.pay.c.Result;

import java.util.HashMap;
import java.util.Map;

/** One request for the queue: method code (1 is POST), URL, body and the listeners to answer. */
public abstract class BaseRequest {

    private final int method;

    private final String url;

    private final String body;

    private final ResponseListener listener;

    private final ErrorListener errorListener;

    public BaseRequest(int method, String url, String body, ResponseListener listener, ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns a new empty map on each call. Override to send headers; keys and values must be
     * non-null.
     */
    public Map getHeaders() {
        return new HashMap();
    }

    /** Called on the worker thread with a successful HTTP answer. */
    public final Result parse(NetworkResponse response) {
        return parseResponse(response);
    }

    /** Called on the main thread with the outcome. */
    public final void deliver(Result result) {
        // A null error counts as success even when the value is null.
        if (result.error == null) {
            onSuccess(result.result);
        } else if (errorListener != null) {
            errorListener.onException(result.error);
        }
    }

    /**
     * Runs on the worker thread, only for 2xx responses.
     */
    protected abstract Result parseResponse(NetworkResponse response);

    protected void onSuccess(Object response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
