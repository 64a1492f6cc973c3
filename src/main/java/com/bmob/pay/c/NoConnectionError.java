package com.bmob.pay.c;

/** The server could not be reached. */
public class NoConnectionError extends BmobException {

    /**
     * RequestQueue uses this for any IOException that is not a socket timeout.
     */
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
