/*
 * Turns a failed network request into a numeric error on the request callback, then calls
 * onFinish. It passes the HTTP status when a response exists; otherwise it uses 9010 for timeouts,
 * 9016 for no connection and 9015 for anything else.
 */
package com.bmob.pay.a;

import com.bmob.pay.c.BmobException;
import com.bmob.pay.c.NoConnectionError;
import com.bmob.pay.c.TimeoutException;
import com.bmob.pay.d.RequestCallback;

final class ErrorListener implements com.bmob.pay.c.ErrorListener {

    private final RequestCallback callback;
    final PayClient client;
    ErrorListener(PayClient client, RequestCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onException(BmobException e) {
        if (e.networkResponse != null) {
            callback.onError(e.networkResponse.statusCode, e.getMessage());
        } else {
            e.printStackTrace();
            // isAssignableFrom also matches subclasses of the timeout type, so they map to 9010 as
            // well.
            if (TimeoutException.class.isAssignableFrom(e.getClass())) {
                callback.onError(9010, "The network is not normal.(Time out)");
            } else if (NoConnectionError.class.isAssignableFrom(e.getClass())) {
                callback.onError(9016, "The network is not available,please check your network!");
            } else {
                callback.onError(9015, e.toString());
            }
        }
        callback.onFinish();
    }
}
