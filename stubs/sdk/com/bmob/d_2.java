// Stand-in for the file-transfer SDK's obfuscated singleton that holds the cache configuration.
package com.bmob;

import android.content.Context;

public class d_2 {
    private static d_2 instance;
    private b_2 config;

    public static synchronized d_2 a(Context context) {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    public void a(b_2 config) {
        this.config = config;
    }

    public String a() {
        return config.saveDir;
    }
}
