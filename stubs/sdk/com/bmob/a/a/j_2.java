// Stand-in for the file-transfer SDK's obfuscated video-address listener.
package com.bmob.a.a;

import message.AuthResponse;

public interface j_2 extends a_2 {
    void a(boolean changed, AuthResponse response);
}
