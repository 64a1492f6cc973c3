// Stand-in for the Bmob SDK's callback of one request (cn.bmob.v3.listener): start, then success or failure.
package cn.bmob.v3.listener;

import com.google.gson.JsonElement;

public abstract class XListener {
    public void onStart() {
    }

    public abstract void onSuccess(JsonElement result);

    public abstract void onFailure(int code, String msg);
}
