// Stand-in for the payment SDK's obfuscated pay entry (a billing service): it answers unpaid.
package com.bmob.pay.tool;

import android.app.Activity;

public class b_2 {
    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public void a(double amount, String goodsName, c_2 listener) {
        listener.a(-1, "unpaid");
    }
}
