// Stand-in for the file-transfer SDK's obfuscated upload listener.
package com.bmob.a.a;

public interface i_2 extends a_2 {
    void a(int progress);

    void a(String fileKey, String url);
}
