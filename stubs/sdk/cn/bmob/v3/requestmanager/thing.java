// Stand-in for the Bmob SDK's request manager (cn.bmob.v3.requestmanager): sends an ApiRequest over HTTP, reports on the main thread.
package cn.bmob.v3.requestmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.XListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.NetworkConfig;
import request.ApiRequest;

public class thing {
    private static thing instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized thing getInstance(Context context) {
        if (instance == null) {
            instance = new thing();
        }
        return instance;
    }

    public void addRequest(final ApiRequest request, final XListener listener) {
        listener.onStart();
        executor.execute(new Runnable() {
            public void run() {
                send(request, listener);
            }
        });
    }

    private void send(ApiRequest request, XListener listener) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(NetworkConfig.timeout);
            conn.setReadTimeout(NetworkConfig.timeout);
            if (request.type == 1) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(request.body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                deliver(listener, null, status, read(conn.getErrorStream()));
                return;
            }
            deliver(listener, JsonParser.parseString(read(conn.getInputStream())), 0, null);
        } catch (IOException e) {
            deliver(listener, null, 9016, e.getMessage());
        } catch (JsonParseException e) {
            deliver(listener, null, 9015, e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return out.toString("UTF-8");
    }

    private void deliver(final XListener listener, final JsonElement result, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, msg);
                }
            }
        });
    }
}
