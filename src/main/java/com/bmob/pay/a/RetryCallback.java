/*
 * Keeps the caller's original request so that, once init has succeeded, retry sends it through the
 * client's internal request path, which skips the app-key and initialization checks. Init errors
 * go to the caller's callback.
 */
package com.bmob.pay.a;

import com.bmob.pay.d.RequestCallback;
import com.bmob.pay.d.SimpleCallback;

import java.util.Map;

final class RetryCallback implements SimpleCallback {

    private final RequestCallback callback;

    private final int type;

    private final String host;

    private final String url;

    private final Map params;

    final SecretCallback parent;

    RetryCallback(SecretCallback parent, int type, String host, String url, Map params, RequestCallback callback) {
        this.parent = parent;
        this.type = type;
        this.host = host;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void retry() {
        // Reaches the client through the parent SecretCallback.
        parent.client.request(type, host, url, params, callback);
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onError(code, msg);
    }

}
