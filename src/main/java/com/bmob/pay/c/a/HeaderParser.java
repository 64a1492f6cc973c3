package com.bmob.pay.c.a;

import com.bmob.pay.c.NetworkResponse;

import java.util.HashMap;
import java.util.Map;

/** Picks a response's caching headers; the queue keeps no cache, so they only travel with the result. */
public final class HeaderParser {

    private static final String[] CACHE_HEADERS = {"Cache-Control", "Date", "ETag", "Expires", "Last-Modified"};

    private HeaderParser() {
    }

    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        Map<String, String> entry = new HashMap<>();
        for (String name : CACHE_HEADERS) {
            if (response.headers.containsKey(name)) {
                entry.put(name, response.headers.get(name));
            }
        }
        return entry;
    }
}
