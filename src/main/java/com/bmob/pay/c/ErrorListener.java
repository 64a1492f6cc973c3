package com.bmob.pay.c;

/** Receives the failure of a request on the main thread. */
public interface ErrorListener {

    /**
     * Called only when the request was given an errorListener.
     */
    void onException(BmobException e);
}
