package protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.store.TaskStore;
import device.IncomingData;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import packet.EncodedPacket;
import receive.ReceiveHandler;
import servers.FileTransferServer;
import socket.Connection;
import socket.Connector;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    private final File folder = new File(context.getCacheDir(), "server");
    private FileTransferServer server;

    /** Records what every kind of listener hears. */
    static final class Events extends CopyOnWriteArrayList<String> implements com.bmob.a.a.i_2, com.bmob.a.a.d_2, com.bmob.a.a.c_2 {
        public void a(int code, String msg) { add("error " + code); }
        public void a(int progress) { add("progress " + progress); }
        public void a(String key, String url) { add("done " + key + " " + url); }
        public void a(String path) { add("saved " + path); }
        public void a(String path, int progress) { add("page " + progress); }
        public void a() { add("ok"); }
    }

    @Before
    public void setUp() throws Exception {
        forgetQueue();
        folder.mkdirs();
        // Each test gets its own server, and the dispatcher property is set only after the queue
        // is cleared.
        server = new FileTransferServer(folder, 4);
        System.setProperty(TransferClient.DISPATCHER, server.dispatcherAddress());
    }

    /** The queue keeps the first context it is given; each Robolectric test has a new application. */
    public static void forgetQueue() throws Exception {
        // The private static instance is reset by reflection, so the next getInstance builds a
        // queue with this test's context.
        Field instance = RequestQueue.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(TransferClient.DISPATCHER);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper so callbacks posted to it reach
        // events.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitEvent(String prefix) throws InterruptedException {
        await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    private File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void uploadSendsFailedChunkAgainAndReturnsUrlOfStoredFile() throws Exception {
        // Chunk 1 fails once. Only progress 40 and 100 repeat, so the client sends again from that
        // chunk, not from the start.
        server.failChunk = 1;
        File source = write(new File(context.getFilesDir(), "notes.txt"), "0123456789");
        TransferClient.upload(context, source.getPath(), events);
        awaitEvent("done");
        // The stored file's URL is the server folder's file URI plus the name.
        String url = folder.toURI() + "notes.txt";
        assertEquals(Arrays.asList("progress 0", "progress 40", "progress 100", "progress 40", "progress 100",
                "done notes.txt " + url), events);
        assertEquals("0123456789", read(new File(folder, "notes.txt")));
    }

    @Test
    public void interruptedDownloadResumesFromTheStoredPage() throws Exception {
        write(new File(folder, "voice.bin"), "abcdefghij");
        server.dropAfterPages = 2;
        TransferClient.download(context, "voice.bin", events);
        awaitEvent("page 40");
        // Waiting until the store holds download point 2 makes the second download resume at page
        // 2. Three pages served in all shows that only one more was fetched.
        await(() -> server.pagesServed.get() == 2 && TaskStore.getInstance(context).getDownloadPoint("voice.bin") == 2);
        TransferClient.download(context, "voice.bin", events);
        awaitEvent("saved");
        String saved = new File(new File(context.getFilesDir(), "FNWcache"), "voice.bin").getPath();
        // Events span both runs: page 0 and 40 from the first, page 100 from the resumed one.
        assertEquals(Arrays.asList("page 0", "page 40", "page 100", "saved " + saved), events);
        assertEquals(3, server.pagesServed.get());
        assertEquals("abcdefghij", read(new File(saved)));
    }

    @Test
    public void handshakeFailuresReachTheJobListener() throws Exception {
        server.handshakeStatus = 7;
        TransferClient.download(context, "voice.bin", events);
        // The error code is 30000 plus the handshake status, so status 7 gives 30007.
        awaitEvent("error 30007");

        // Binding and then closing yields a loopback port with nothing listening, so connecting to
        // it fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        server.handshakeStatus = 0;
        // An unreachable job server gives 30901, and an unreachable dispatcher, below, gives
        // 30902.
        server.jobServerAddress = "127.0.0.1:" + closed.getLocalPort();
        TransferClient.download(context, "voice.bin", events);
        awaitEvent("error 30901");

        System.setProperty(TransferClient.DISPATCHER, "127.0.0.1:" + closed.getLocalPort());
        TransferClient.download(context, "voice.bin", events);
        awaitEvent("error 30902");
        assertEquals(Arrays.asList("error 30007", "error 30901", "error 30902"), events);
    }

    @Test
    public void reportSendsStoredTasksWithTheirPingsThenClearsThem() throws Exception {
        // A missing file fails with 30002 and leaves its task stored with one ping that names the
        // file.
        TransferClient.download(context, "missing.bin", events);
        awaitEvent("error 30002");
        TransferClient.report(context, events);
        awaitEvent("ok");
        JSONObject download = null;
        for (JSONObject report : server.reports) {
            if ("missing.bin".equals(report.getString("ft"))) download = report;
        }
        JSONArray pings = new JSONArray(download.getString("dr"));
        assertEquals(1, pings.length());
        assertEquals("missing.bin", pings.getJSONObject(0).getString("pos"));
        assertEquals(1, pings.getJSONObject(0).getInt("rs"));
        // Reporting clears the stored tasks.
        assertEquals(0, TaskStore.getInstance(context).loadTasks(context, false, 0).size());
    }

    @Test
    public void framesSplitAcrossReadsAreEachHandledOnce() throws Exception {
        // The peer never calls accept. The backlog lets connect complete, and data is fed to the
        // handler directly rather than read from the socket.
        ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        List<Connection> connected = new CopyOnWriteArrayList<>();
        new Connector().connect("127.0.0.1", peer.getLocalPort(), (e, c) -> connected.add(c));
        await(() -> !connected.isEmpty());
        ReceiveHandler handler = new ReceiveHandler(context, connected.get(0));
        // The JSON reply follows four leading zero bytes in the payload.
        byte[] json = "{\"fzl\":1,\"ud\":\"u/\",\"st\":0,\"sma\":[]}".getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[4 + json.length];
        System.arraycopy(json, 0, payload, 4, json.length);
        // Each frame carries the id of a newly created request, so each reply has a pending
        // request to match.
        byte[] one = frame(RequestQueue.getInstance(context).createGetBusiData(events).getId(), payload);
        byte[] two = frame(RequestQueue.getInstance(context).createGetBusiData(events).getId(), payload);
        byte[] both = new byte[one.length + two.length];
        System.arraycopy(one, 0, both, 0, one.length);
        System.arraycopy(two, 0, both, one.length, two.length);
        // The pieces are 1 byte, 3 bytes, the rest of frame one plus one byte of frame two, then
        // the remainder. So one read ends inside a frame and another holds the end of one frame
        // and the start of the next.
        int[] cuts = { 0, 1, 4, one.length + 1, both.length };
        for (int i = 1; i < cuts.length; i++) {
            handler.onDataReceived(new IncomingData(Arrays.copyOfRange(both, cuts[i - 1], cuts[i])));
        }
        // Two "ok" events mean each frame was handled once, neither lost nor repeated.
        assertEquals(Arrays.asList("ok", "ok"), events);
        peer.close();
    }

    @Test
    public void errorRepliesReachTheListenerAndLeaveLaterFramesWhole() throws Exception {
        ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        List<Connection> connected = new CopyOnWriteArrayList<>();
        new Connector().connect("127.0.0.1", peer.getLocalPort(), (e, c) -> connected.add(c));
        await(() -> !connected.isEmpty());
        ReceiveHandler handler = new ReceiveHandler(context, connected.get(0));
        // This packet type gets no answer from the handler. It is delivered in two reads: 3 bytes,
        // then the rest.
        byte[] unhandled = new EncodedPacket((short) 1, PacketType.Extra_Address_Tracker, new byte[] { 0, 0 }).toByteBuffer().array();
        handler.onDataReceived(new IncomingData(Arrays.copyOfRange(unhandled, 0, 3)));
        handler.onDataReceived(new IncomingData(Arrays.copyOfRange(unhandled, 3, unhandled.length)));
        // Payload 0, 5 is an error reply and gives error 30005.
        handler.onDataReceived(new IncomingData(frame(RequestQueue.getInstance(context).createGetBusiData(events).getId(), new byte[] { 0, 5 })));
        shadowOf(Looper.getMainLooper()).idle();
        byte[] json = "{\"fzl\":1,\"ud\":\"u/\",\"st\":0,\"sma\":[]}".getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[4 + json.length];
        System.arraycopy(json, 0, payload, 4, json.length);
        handler.onDataReceived(new IncomingData(frame(RequestQueue.getInstance(context).createGetBusiData(events).getId(), payload)));
        shadowOf(Looper.getMainLooper()).idle();
        // The unhandled packet adds no event, and the good frame after the error still parses
        // whole.
        assertEquals(Arrays.asList("error 30005", "ok"), events);
        peer.close();
    }

    @Test
    public void repliesRemovingRequestsWhileOthersAreAddedFindEachOne() throws Exception {
        RequestQueue queue = RequestQueue.getInstance(context);
        BlockingQueue<Integer> ids = new LinkedBlockingQueue<>();
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Runnable replies = () -> {
            try {
                // Three threads take 5000 ids each, matching the 15000 created below, so every
                // request is answered exactly once.
                for (int i = 0; i < 5000; i++) {
                    int id = ids.take();
                    // Failed asserts on these threads are collected, because an error thrown there
                    // would not fail the test.
                    assertTrue("request " + id + " lost", queue.findRequest(id, PacketType.GetBusiData) != null);
                    queue.removeRequest(id, PacketType.GetBusiData);
                }
            } catch (Throwable t) {
                failures.add(t);
            }
        };
        Thread[] threads = { new Thread(replies), new Thread(replies), new Thread(replies) };
        for (Thread thread : threads) {
            // Daemon threads cannot keep the JVM alive if one stays blocked in take.
            thread.setDaemon(true);
            thread.start();
        }
        for (int i = 0; i < 15000; i++) {
            ids.add(queue.createGetBusiData(events).getId());
        }
        for (Thread thread : threads) {
            // Each thread gets up to 10 seconds. One that is still alive means the replies
            // stalled.
            thread.join(10000);
            assertTrue("replies stopped: " + failures, !thread.isAlive());
        }
        assertEquals(Arrays.asList(), failures);
    }

    private static byte[] frame(int id, byte[] payload) {
        // The id is cast to short, so only its low 16 bits go into the frame.
        return new EncodedPacket((short) id, PacketType.GetBusiData, payload).toByteBuffer().array();
    }
}
