// Stand-in for the Bmob SDK's file upload callback (cn.bmob.v3.listener).
package cn.bmob.v3.listener;

import a.x_2;

public interface XUploadListener {
    void onStart();

    void onProgress(int percent);

    void onSuccess(x_2 result);

    void onFailure(int code, String msg);

    void onFinish();
}
