// Stand-in for the file-transfer SDK's obfuscated slice-task listener.
package com.bmob.a.a;

public interface g_2 extends a_2 {
    void a(int priority);

    void a(String tempFile);
}
