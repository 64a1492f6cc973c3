/*
 * Converts a decoded reply into a callback outcome. A result code of 200 hands the data object, as
 * text, to onSuccess; any other code goes to onError with the server message. A reply without a
 * result object yields 9002 with the raw JSON, and onFinish follows in each case.
 */
package com.bmob.pay.a;

import com.bmob.pay.d.RequestCallback;

import org.json.JSONObject;

final class ResponseListener implements com.bmob.pay.c.ResponseListener {

    private final RequestCallback callback;
    final PayClient client;

    ResponseListener(PayClient client, RequestCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object object) {
        JSONObject json = (JSONObject) object;
        PayResponse response = new PayResponse();
        response.data = json.optJSONObject("data");
        JSONObject result = json.optJSONObject("result");
        if (result != null) {
            ResultInfo info = new ResultInfo();
            info.code = result.optInt("code");
            info.message = result.optString("message", null);
            response.result = info;
        }
        if (response.result != null) {
            if (200 != response.result.code) {
                callback.onError(response.result.code, response.result.message);
            } else {
                // A missing data object becomes the string "null".
                callback.onSuccess(String.valueOf(response.data));
            }
        } else {
            callback.onError(9002, json.toString());
        }
        callback.onFinish();
    }

}
