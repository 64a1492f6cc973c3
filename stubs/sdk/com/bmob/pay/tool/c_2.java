// Stand-in for the payment SDK's obfuscated payment result listener interface.
package com.bmob.pay.tool;

public interface c_2 {
    void a();

    void a(String orderId);

    void a(int code, String msg);

    void b();
}
