// Stand-in for the Bmob cloud file API (POST /8/mkfile, /8/bput): keeps the chunks of each upload and joins them.
package servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CloudFileServer {
    private final HttpServer server;
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    private final Map<String, JsonObject> metas = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    public CloudFileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/8/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); }
    public synchronized byte[] file(String name) { return files.get(name); }
    public synchronized int count(String path) { return counts.getOrDefault(path, 0); }
    /** the next n requests to path answer 500 */
    public synchronized void fail(String path, int n) { failures.put(path, n); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        counts.merge(path, 1, Integer::sum);
        if (failures.getOrDefault(path, 0) > 0) {
            failures.merge(path, -1, Integer::sum);
            reply(ex, 500, "chunk lost");
            return;
        }
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = body.getAsJsonObject("params").getAsJsonObject("data");
        String ctx = path.equals("/8/mkfile") ? UUID.randomUUID().toString() : data.get("ctx").getAsString();
        if (path.equals("/8/mkfile")) {
            uploads.put(ctx, new ByteArrayOutputStream());
            metas.put(ctx, data);
        } else if (!uploads.containsKey(ctx) || data.get("offset").getAsInt() != uploads.get(ctx).size()) {
            reply(ex, 400, "unknown ctx or offset");
            return;
        }
        ByteArrayOutputStream joined = uploads.get(ctx);
        joined.write(Base64.getDecoder().decode(body.get("file").getAsString()));
        JsonObject out = new JsonObject();
        if (joined.size() < metas.get(ctx).get("filesize").getAsLong()) {
            out.addProperty("file", false);
            out.addProperty("ctx", ctx);
            out.addProperty("offset", joined.size());
        } else {
            String name = metas.remove(ctx).get("filename").getAsString();
            files.put(name, uploads.remove(ctx).toByteArray());
            JsonObject file = new JsonObject();
            file.addProperty("filename", name);
            out.add("file", file);
        }
        reply(ex, 200, out.toString());
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
