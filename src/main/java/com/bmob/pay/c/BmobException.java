package com.bmob.pay.c;

/** A failed request; networkResponse is set only when the server answered with an error status. */
public class BmobException extends Exception {

    public final NetworkResponse networkResponse;

    public BmobException(NetworkResponse response) {
        // The status goes into the message, for example "HTTP status 404".
        super("HTTP status " + response.statusCode);
        this.networkResponse = response;
    }

    public BmobException(Throwable cause) {
        super(cause);
        // Without a server answer there is no response, so networkResponse is null.
        this.networkResponse = null;
    }
}
