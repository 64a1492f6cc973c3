package com.bmob.pay.c;

/** The server did not connect or answer in time. */
public class TimeoutException extends BmobException {

    /**
     * Used when connecting or reading exceeds TIMEOUT_MS.
     */
    public TimeoutException(Throwable cause) {
        super(cause);
    }
}
