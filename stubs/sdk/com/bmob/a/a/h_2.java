// Stand-in for the file-transfer SDK's obfuscated thumbnail listener.
package com.bmob.a.a;

public interface h_2 extends a_2 {
    void a(String fileName, String url);
}
