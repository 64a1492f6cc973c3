// Stand-in for the file-transfer SDK's obfuscated download listener interface.
package com.bmob.a.a;

public interface d_2 extends a_2 {
    void a(String path);

    void a(String path, int progress);
}
