package com.bmob.pay.d;

/** The life of one request as the caller sees it: start, then success or error, then finish. */
public abstract class RequestCallback {

    /**
     * onStart and onFinish do nothing by default; only onSuccess and onError must be written.
     */
    public void onStart() {
    }

    public abstract void onSuccess(String data);

    public abstract void onError(int code, String msg);

    public void onFinish() {
    }
}
