package com.bmob.pay.d;

/** Told once init is done, to replay the request that waited for it, or of the error that stopped it. */
public interface SimpleCallback {

    /**
     * Takes no arguments, so the replayed request must hold its own state.
     */
    void retry();

    void onError(int code, String msg);
}
