package com.bmob.pay.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bmob.pay.d.RequestCallback;
import com.bmob.pay.e.CryptoUtils;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payment client's refusals and error paths, each reported to the caller by its code. */
@RunWith(RobolectricTestRunner.class)
public class PayClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void freshClient() throws Exception {
        // PayClient keeps a static instance, and clearing it makes getInstance build a new client
        // for each test.
        java.lang.reflect.Field instance = PayClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // Proxy properties apply to the whole process, so leaving them set would send later tests'
        // HTTP to a dead port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void withoutAppKeyNothingIsSent() {
        // With the app key removed from the manifest metadata, the request is refused with 9001
        // before anything is sent.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("BMOB_APPKEY");
        assertEquals("9001 AppKey is Null, Please initialize BmobSDK.", request());
    }

    @Test
    public void failuresAreReportedByCode() throws Exception {
        // The port is bound only to get a free number and is then closed, so the connection is
        // refused and reported as 9016.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        proxyTo(closed.getLocalPort());
        closed.close();
        assertEquals("9016", code(request()));

        // An HTTP error status is passed on as the code, here 503.
        serve(exchange -> exchange.sendResponseHeaders(503, -1));
        assertEquals("503", code(request()));

        // A body that cannot be decrypted gives 9015.
        serve(exchange -> answer(exchange, "not encrypted"));
        assertEquals("9015", code(request()));

        serve(exchange -> {
            // The body is encrypted under the Response-Id value, so the header and the body must
            // use the same string.
            String responseId = "0123456789abcdefXYZ";
            exchange.getResponseHeaders().set("Response-Id", responseId);
            answer(exchange, CryptoUtils.encryptWithKey(responseId, "{\"result\":{\"code\":401,\"message\":\"refused\"},\"data\":{}}"));
        });
        // A result block's code and message are reported as they stand.
        assertEquals("401 refused", request());

        serve(exchange -> {
            String responseId = "0123456789abcdefXYZ";
            exchange.getResponseHeaders().set("Response-Id", responseId);
            // A decrypted body without a result block gives 9002.
            answer(exchange, CryptoUtils.encryptWithKey(responseId, "{\"data\":{}}"));
        });
        assertEquals("9002", code(request()));

        // The socket listens but never answers, so the request ends with 9010.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxyTo(silent.getLocalPort());
            assertEquals("9010", code(request()));
        }
    }

    /**
     * stop() first drops the previous server and proxy, so each handler gets its own port.
     */
    private void serve(HttpHandler handler) throws Exception {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            handler.handle(exchange);
            // Every exchange is closed here, so handlers do not have to close it.
            exchange.close();
        });
        server.start();
        proxyTo(server.getAddress().getPort());
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static String code(String outcome) {
        // Only the code is compared where the test does not fix the message text.
        return outcome.split(" ")[0];
    }

    /** Sends an order request and waits for its outcome, "code message" or "ok data". */
    private String request() {
        final String[] outcome = new String[1];
        Map map = new HashMap();
        map.put("params", new JSONObject());
        PayClient.getInstance(context).request(new RequestConfig(context, 1, "api", "/8/pay", map), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                outcome[0] = "ok " + data;
            }

            @Override
            public void onError(int code, String msg) {
                outcome[0] = code + " " + msg;
            }
        });
        // Callbacks can be posted to the main looper, which runs only when idled here; after 30
        // seconds null is returned.
        long deadline = System.currentTimeMillis() + 30000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return outcome[0];
    }
}
