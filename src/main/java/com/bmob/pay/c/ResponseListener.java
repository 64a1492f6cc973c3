package com.bmob.pay.c;

/** Receives the parsed answer of a request on the main thread. */
public interface ResponseListener {

    /**
     * Called from BaseRequest.onSuccess unless a subclass overrides it. A null listener gets no
     * call.
     */
    void onResponse(Object response);
}
