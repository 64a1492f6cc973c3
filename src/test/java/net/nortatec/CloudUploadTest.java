package net.nortatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonElement;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import cn.bmob.v3.listener.XUploadListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import servers.CloudFileServer;

@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {
    private CloudFileServer server;
    private final List<String> events = new ArrayList<>();
    private String failure;

    @Before
    public void setUp() throws Exception {
        server = new CloudFileServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // With 1 KB chunks, a 2500-byte file splits into 1024, 1024 and 452 bytes.
        FileUploader.chunkSize = 1024;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // chunkSize is static, so it is put back to 512 KB for other tests.
        FileUploader.chunkSize = 512 * 1024;
    }

    private byte[] upload(int size) throws Exception {
        byte[] content = new byte[size];
        // Seeding with the size makes the content the same on every run.
        new Random(size).nextBytes(content);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "words.bin");
        Files.write(file.toPath(), content);
        upload(file);
        return content;
    }

    private void upload(File file) throws Exception {
        new FileUploader(RuntimeEnvironment.getApplication(), file, new XUploadListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(int percent) { events.add(percent + "%"); }
            public void onSuccess(JsonElement result) { events.add("ok " + result.getAsJsonObject().get("file")); }
            public void onFailure(int code, String msg) { events.add("fail " + code); failure = msg; }
            public void onFinish() { events.add("finish"); }
        }).startUpload();
        // The main looper is idled until finish arrives or 10 seconds pass; assertions then see
        // whatever events came in.
        for (long end = System.currentTimeMillis() + 10000; !events.contains("finish") && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** descriptors of this process open on the file */
    private static long openHandles(String name) throws Exception {
        // The canonical path is used because descriptor links point at resolved paths.
        Path path = new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getCanonicalFile().toPath();
        // /proc/self/fd exists only on Linux, where each entry links to an open file.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void uploadsChunkByChunkUntilServerSaysComplete() throws Exception {
        byte[] content = upload(2500);
        // Progress follows bytes sent: 1024/2500 gives 40%, 2048/2500 gives 81% (truncated), then
        // 100%.
        assertEquals("[start, 40%, 81%, 100%, ok {\"filename\":\"words.bin\"}, finish]", events.toString());
        assertArrayEquals(content, server.file("words.bin"));
        assertEquals(2, server.count("/8/bput"));
    }

    @Test
    public void failedChunkIsRetriedThreeTimesThenReported() throws Exception {
        // Four failures use up the first try and three retries, so 9004 follows the first chunk's
        // 40%.
        server.fail("/8/bput", 4);
        upload(2500);
        assertEquals("[start, 40%, fail 9004, finish]", events.toString());
        assertEquals(4, server.count("/8/bput"));
    }

    @Test
    public void failedMkfileIsReportedWithoutRetry() throws Exception {
        // A single mkfile failure is reported with the server's status, 500, and is not retried.
        server.fail("/8/mkfile", 1);
        upload(2500);
        assertEquals("[start, fail 500, finish]", events.toString());
        assertEquals(1, server.count("/8/mkfile"));
    }

    @Test
    public void uploadClosesItsFileWhenDoneOrFailed() throws Exception {
        upload(2500);
        // The file must be closed both after success and after a failed mkfile.
        assertEquals(0, openHandles("words.bin"));
        events.clear();
        server.fail("/8/mkfile", 1);
        upload(2500);
        assertEquals("[start, fail 500, finish]", events.toString());
        assertEquals(0, openHandles("words.bin"));
    }

    @Test
    public void fileThatCannotBeOpenedIsReportedAsFailure() throws Exception {
        upload(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin"));
        // There is no start event: a file that cannot be opened fails with 9003 before the server
        // is contacted.
        assertEquals("[fail 9003, finish]", events.toString());
        assertTrue(failure.endsWith("missing.bin"));
        assertEquals(0, server.count("/8/mkfile"));
    }
}
