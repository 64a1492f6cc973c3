// Stand-in for the Bmob SDK's file upload callback (cn.bmob.v3.listener).
package cn.bmob.v3.listener;

import com.google.gson.JsonElement;

public interface XUploadListener {
    void onStart();

    void onProgress(int percent);

    void onSuccess(JsonElement result);

    void onFailure(int code, String msg);

    void onFinish();
}
