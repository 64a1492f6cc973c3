package com.bmob.pay.a;

import com.bmob.pay.d.RequestCallback;
import com.bmob.pay.d.SimpleCallback;

import java.util.Map;

final class RetryCallback implements SimpleCallback {

    private final RequestCallback callback;

    private final int type;

    private final String method;

    private final String url;

    private final Map params;

    final SecretCallback parent;

    RetryCallback(SecretCallback parent, int type, String method, String url, Map params, RequestCallback callback) {
        this.parent = parent;
        this.type = type;
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void retry() {
        parent.manager.request(type, method, url, params, callback);
    }

    @Override
    public final void onError(int code, String error) {
        callback.onError(code, error);
    }

}
