package com.bmob.pay.c.a;

import com.bmob.pay.c.NetworkResponse;

import java.util.Map;

/** A response's headers as its cache entry; the queue keeps no cache, so they only travel with the result. */
public final class HeaderParser {

    private HeaderParser() {
    }

    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        // Returns the response's own map, so its lookups stay case-insensitive.
        return response.headers;
    }
}
