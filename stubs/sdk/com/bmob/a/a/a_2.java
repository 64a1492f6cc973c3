// Stand-in for the file-transfer SDK's obfuscated root listener: errors of every job.
package com.bmob.a.a;

public interface a_2 {
    void a(int code, String msg);
}
