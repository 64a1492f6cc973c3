// Stand-in for the pronunciation server (http://dict.youdao.com/dictvoice?type=1&audio=<word>): speaks a word as a WAV of one tone per letter.
package voice;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** Serves GET /dictvoice?...&audio=word on loopback; reach it through the JVM's http.proxyHost/http.proxyPort. */
public final class PronunciationServer {
    private static final int RATE = 8000;
    private final HttpServer server;

    public PronunciationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dictvoice", ex -> {
            String word = null;
            String query = ex.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&"))
                if (pair.startsWith("audio="))
                    word = pair.substring(6);
            if (word == null || word.isEmpty()) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            byte[] audio = speak(word);
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            ex.sendResponseHeaders(200, audio.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(audio);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points plain-HTTP requests of this JVM at the stand-in. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    /** 8-bit mono PCM WAV: 80 ms of sine per character, pitch taken from the character. */
    public static byte[] speak(String word) {
        int perChar = RATE * 80 / 1000;
        byte[] pcm = new byte[perChar * word.length()];
        for (int c = 0; c < word.length(); c++) {
            double freq = 200 + 20 * (Character.toLowerCase(word.charAt(c)) % 32);
            for (int i = 0; i < perChar; i++)
                pcm[c * perChar + i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * freq * i / RATE));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        writeLittleEndian(out, 36 + pcm.length, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        writeLittleEndian(out, 16, 4);
        writeLittleEndian(out, 1, 2); // PCM
        writeLittleEndian(out, 1, 2); // mono
        writeLittleEndian(out, RATE, 4);
        writeLittleEndian(out, RATE, 4); // byte rate
        writeLittleEndian(out, 1, 2); // block align
        writeLittleEndian(out, 8, 2); // bits per sample
        out.writeBytes("data".getBytes());
        writeLittleEndian(out, pcm.length, 4);
        out.writeBytes(pcm);
        return out.toByteArray();
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++)
            out.write(value >>> (8 * i));
    }
}
