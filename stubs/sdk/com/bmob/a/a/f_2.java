// Stand-in for the file-transfer SDK's obfuscated handshake listener.
package com.bmob.a.a;

import socket.Connection;

public interface f_2 extends a_2 {
    /** Both handshakes passed; jobServer is the connection the jobs go to. */
    void a(Connection jobServer);
}
