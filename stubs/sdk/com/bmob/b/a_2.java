// Stand-in for the file-transfer SDK's obfuscated debug log.
package com.bmob.b;

import android.util.Log;

public final class a_2 {
    public static void a(String msg) {
        Log.d("bmob", msg);
    }
}
