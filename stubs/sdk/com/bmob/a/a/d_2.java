// Stand-in for the file-transfer SDK's obfuscated download listener interface.
package com.bmob.a.a;

public interface d_2 {
    void a(int code, String msg);

    void a(String path);

    void a(String path, int progress);
}
