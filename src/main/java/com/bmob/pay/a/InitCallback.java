/*
 * Handles the init reply that follows the key exchange. It stores the server's api, file, push and
 * io addresses in preferences, records the clock offset to the server, marks the client
 * initialized, and then lets the wrapped callback resend the original request. Init errors pass
 * straight to the wrapped callback.
 */
package com.bmob.pay.a;

import com.bmob.pay.d.RequestCallback;
import com.bmob.pay.d.SimpleCallback;
import com.bmob.pay.e.CryptoUtils;
import com.bmob.pay.e.Logger;

import net.nortatec.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

final class InitCallback extends RequestCallback {

    private final SimpleCallback callback;
    
    final PayClient client;

    InitCallback(PayClient client, SimpleCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String api = json.optString("api");
        String file = json.optString("file");
        String io = json.optString("io");
        String push = json.optString("push");
        long timestamp = json.optLong("timestamp");
        Logger.i("当前的服务器时间：" + timestamp);
        PreferenceStore preferences = new PreferenceStore(client.context);
        preferences.putString("api", api);
        preferences.putString("file", file);
        preferences.putString("push", push);
        preferences.putString("io", io);
        // The offset is local seconds minus server seconds: local 1000 and server 990 give 10. It
        // is kept in a shared static field.
        CryptoUtils.timeDelta = (int) ((System.currentTimeMillis() / 1000) - timestamp);
        Logger.i("时间差：" + CryptoUtils.timeDelta);
        // Set before retry so that later public requests skip the key exchange and init steps.
        client.initialized.set(true);
        this.callback.retry();
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onError(code, msg);
    }

}
