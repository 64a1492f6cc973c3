// Stand-in for the file-transfer SDK's obfuscated business-data listener (configuration, reports).
package com.bmob.a.a;

public interface c_2 extends a_2 {
    void a();
}
