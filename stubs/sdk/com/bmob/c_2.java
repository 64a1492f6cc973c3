// Stand-in for the file-transfer SDK's obfuscated cache configuration builder.
package com.bmob;

import android.content.Context;

import java.io.File;

public class c_2 {
    private final Context context;
    private String dirName;

    public c_2(Context context) {
        this.context = context;
    }

    public c_2 a(String dirName) {
        this.dirName = dirName;
        return this;
    }

    public b_2 a() {
        File dir = new File(context.getFilesDir(), dirName);
        dir.mkdirs();
        return new b_2(dir.getAbsolutePath());
    }
}
