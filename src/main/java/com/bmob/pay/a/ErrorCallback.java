/*
 * Reports the fixed error code 9001 with a caller-supplied message to a request callback when run,
 * so it can be posted to another thread, such as the main looper.
 */
package com.bmob.pay.a;

import com.bmob.pay.d.RequestCallback;

final class ErrorCallback implements Runnable {

    private final RequestCallback callback;

    private final int code;

    private final String message;
    
    final PayClient client;

    ErrorCallback(PayClient client, RequestCallback callback, String message) {
        this.client = client;
        this.callback = callback;
        this.code = 9001;
        this.message = message;
    }

    @Override
    public final void run() {
        // A null callback makes run do nothing.
        if (this.callback != null) {
            this.callback.onError(code, message);
        }
    }

}
