// Stand-in for the payment SDK's obfuscated pay entry (a billing service): it reports what the payment server answers (the server stand-in answers unpaid).
package com.bmob.pay.tool;

import android.app.Activity;
import android.content.Context;

import com.bmob.pay.a.PayClient;
import com.bmob.pay.a.RequestConfig;
import com.bmob.pay.d.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Places the order at the payment API ("/8/pay") through the project's PayClient and reports the
 * order id, then paid or unpaid as the server answers; no payment is ever made here.
 */
public class b_2 {
    private final Context context;

    public b_2(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public void a(double amount, String goodsName, final c_2 listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("price", amount);
            params.put("name", goodsName);
        } catch (JSONException e) {
            listener.b();
            return;
        }
        Map map = new HashMap();
        map.put("params", params);
        RequestConfig config = new RequestConfig(context, 1, "api", "/8/pay", map);
        PayClient.getInstance(context).request(config, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject order = new JSONObject(data);
                    listener.a(order.getString("orderId"));
                    if (order.getBoolean("paid")) {
                        listener.a();
                    } else {
                        listener.a(-1, "unpaid");
                    }
                } catch (JSONException e) {
                    listener.b();
                }
            }

            @Override
            public void onError(int code, String msg) {
                listener.a(code, msg);
            }
        });
    }
}
