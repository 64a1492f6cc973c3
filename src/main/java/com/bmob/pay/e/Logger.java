package com.bmob.pay.e;

import android.util.Log;

public final class Logger {

    private static final String TAG = "bmob.pay";

    private Logger() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Logs at debug level under the caller's tag instead of TAG.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
