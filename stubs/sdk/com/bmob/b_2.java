// Stand-in for the file-transfer SDK's obfuscated cache configuration value.
package com.bmob;

public class b_2 {
    final String saveDir;

    b_2(String saveDir) {
        this.saveDir = saveDir;
    }
}
