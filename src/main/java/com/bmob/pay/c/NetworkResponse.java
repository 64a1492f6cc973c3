package com.bmob.pay.c;

import java.util.Map;

/** The raw HTTP answer: status, body and headers (looked up without regard to case). */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    /**
     * RequestQueue fills a case-insensitive map with the first value of each header.
     */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
