package com.bmob.pay.c.a;

import android.content.Context;

import com.bmob.pay.c.RequestQueue;

/** Builds the started request queue. */
public final class RequestQueueFactory {

    private RequestQueueFactory() {
    }

    public static RequestQueue newRequestQueue(Context context) {
        // Each call makes a separate queue with its own worker thread.
        return new RequestQueue();
    }
}
