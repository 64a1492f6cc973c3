// Stand-in for the payment API server (http://open.bmob.cn/8/...): a billing service that records orders and answers unpaid.
package pay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the secret exchange (/8/secret), init (/8/init) and orders (/8/pay) on loopback, with the
 * bodies encrypted as the client's CryptoUtils does. Reach it by pointing http.proxyHost/http.proxyPort
 * at 127.0.0.1:port(); init hands out its own address as the "api" base.
 */
public final class PayServer {

    /** One recorded order. */
    public static final class Order {
        public final String id;
        public final double price;
        public final String name;
        public final boolean paid;

        Order(String id, double price, String name, boolean paid) {
            this.id = id;
            this.price = price;
            this.name = name;
            this.paid = paid;
        }
    }

    private final HttpServer server;
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private volatile String secretKey;
    private volatile boolean paying;

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/8/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Order> orders() {
        return orders;
    }

    /** From now on orders are recorded paid; only a test's own call does this. */
    public void payOrders() {
        paying = true;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String key = path.equals("/8/secret") ? exchange.getRequestHeaders().getFirst("User-Agent") : secretKey;
            JsonObject params;
            JsonObject data = new JsonObject();
            try {
                params = JsonParser.parseString(cipher(Cipher.DECRYPT_MODE, key, body)).getAsJsonObject();
                switch (path) {
                case "/8/secret":
                    if (params.get("appKey").getAsString().isEmpty()) {
                        throw new IllegalArgumentException("no app key");
                    }
                    secretKey = UUID.randomUUID().toString().replace("-", "");
                    data.addProperty("secretKey", secretKey);
                    key = UUID.randomUUID().toString().replace("-", "");
                    exchange.getResponseHeaders().set("Response-Id", key);
                    break;
                case "/8/init":
                    for (String host : new String[] {"api", "file", "io", "push"}) {
                        data.addProperty(host, "http://127.0.0.1:" + port());
                    }
                    data.addProperty("timestamp", System.currentTimeMillis() / 1000);
                    break;
                case "/8/pay":
                    Order order = new Order(UUID.randomUUID().toString(), params.get("price").getAsDouble(),
                            params.get("name").getAsString(), paying);
                    orders.add(order);
                    data.addProperty("orderId", order.id);
                    data.addProperty("paid", order.paid);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
            } catch (RuntimeException | GeneralSecurityException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            answer.add("data", data);
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, answer.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** AES/ECB/PKCS5Padding under the first 16 UTF-8 bytes of the key, Base64 text, as the client does. */
    private static String cipher(int mode, String key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
