// Stand-in for the file-transfer SDK's obfuscated network-IP listener.
package com.bmob.a.a;

public interface b_2 {
    void a(String ip);
}
