package com.bmob.pay.c;

import java.util.Map;

/** What parsing a response gave: a value with its cache headers, or an error. */
public class Result {

    public final Object result;

    public final Map<String, String> cacheEntry;

    public final BmobException error;

    /**
     * Error is null on success. On error, result and cacheEntry are null. A successful result may
     * itself be null.
     */
    private Result(Object result, Map<String, String> cacheEntry, BmobException error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static Result success(Object result, Map<String, String> cacheEntry) {
        return new Result(result, cacheEntry, null);
    }

    public static Result error(BmobException error) {
        return new Result(null, null, error);
    }
}
