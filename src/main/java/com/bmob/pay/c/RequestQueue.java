package com.bmob.pay.c;

import android.os.Handler;
import android.os.Looper;

import app.buffer.StreamUtils;

import com.bmob.pay.c.a.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Sends requests one by one on a worker thread and hands their outcome to the main thread. */
public class RequestQueue {

    private static final int TIMEOUT_MS = 10000;

    /**
     * One daemon thread sends requests strictly in the order they were added. A slow request
     * delays all later ones, and the thread never keeps the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "pay-request-queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Results are posted to the main looper, so listeners always run on the main thread.
     */
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public void add(final BaseRequest request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = perform(request);
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliver(result);
                    }
                });
            }
        });
    }

    private Result perform(BaseRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Method code 1 means POST; every other code means GET.
            connection.setRequestMethod(request.getMethod() == 1 ? "POST" : "GET");
            // toString is called on every key and value, so headers must not hold nulls.
            for (Map.Entry<?, ?> header : ((Map<?, ?>) request.getHeaders()).entrySet()) {
                connection.setRequestProperty(header.getKey().toString(), header.getValue().toString());
            }
            if (request.getBody() != null) {
                // setDoOutput must come before getOutputStream. The body is sent as UTF-8.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            // Blocks until the status line arrives, bounded by the read timeout.
            int status = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // getHeaderFields lists the status line under a null key, which is skipped. Only
                // the first value of each header is kept.
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Bodies of 4xx and 5xx responses come from the error stream, which can be null. An
            // empty body is then used.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    StreamUtils.copy(in, body);
                } finally {
                    in.close();
                }
            }
            NetworkResponse response = new NetworkResponse(status, body.toByteArray(), headers);
            // Only 2xx reaches parse. A 304 or a 404 becomes a BmobException that carries the
            // response.
            if (status < 200 || status > 299) {
                return Result.error(new BmobException(response));
            }
            return request.parse(response);
        } catch (SocketTimeoutException e) {
            return Result.error(new TimeoutException(e));
        } catch (IOException e) {
            return Result.error(new NoConnectionError(e));
        } finally {
            // Runs on every path, including the error paths.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
