// Stand-in for the file-transfer dispatcher and job server: handshakes, downloads from a folder, uploads into it, configuration and reports.
package servers;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/** Frames are [length 2][id 2][type 1][payload], big-endian; see README.md "File transfer". */
public final class FileTransferServer {
    private static final int SHAKE_ONE = 1, SHAKE_TWO = 2, DOWNLOAD = 4, UPLOAD = 5, BUSI_DATA = 6;
    private static final int ACCEPTED = 1, RESUMED = 2, CHUNK_FAILED = 3, COMPLETED = 4;
    private final File folder;
    private final int pageSize;
    private final ServerSocket dispatcher, jobServer;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    /** reports received (sub-type 2 bodies) */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    public final AtomicInteger pagesServed = new AtomicInteger();
    /** non-zero: the dispatcher refuses the first handshake with this status */
    public volatile int handshakeStatus;
    /** job server address handed out by the dispatcher */
    public volatile String jobServerAddress;
    /** this upload chunk index is answered CHUNK_FAILED once */
    public volatile int failChunk = -1;
    /** after serving this many more pages the job server drops the connection */
    public volatile int dropAfterPages = -1;

    /** Serves the files in folder and stores uploads there, in pages of pageSize bytes. */
    public FileTransferServer(File folder, int pageSize) throws IOException {
        this.folder = folder;
        this.pageSize = pageSize;
        dispatcher = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        jobServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        jobServerAddress = address(jobServer);
        accept(dispatcher);
        accept(jobServer);
    }

    /** host:port for the client's setting bmob.transfer.dispatcher */
    public String dispatcherAddress() {
        return address(dispatcher);
    }

    public void stop() throws IOException {
        dispatcher.close();
        jobServer.close();
    }

    private static String address(ServerSocket s) {
        return s.getInetAddress().getHostAddress() + ":" + s.getLocalPort();
    }

    private void accept(ServerSocket server) {
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                }
            } catch (IOException closed) {
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "transfer-server");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket socket) {
        Map<Integer, Object> jobs = new HashMap<>();
        boolean authorized = false;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int length = in.readShort();
                short id = in.readShort();
                byte type = in.readByte();
                byte[] payload = new byte[length - 3];
                in.readFully(payload);
                byte[] reply;
                if (type == SHAKE_ONE) {
                    reply = shakeOne(id, type, payload);
                } else if (type == SHAKE_TWO) {
                    JSONObject hello = open(payload, new byte[] { (byte) (id >> 8), (byte) id, type, 1, payload[1], payload[2], payload[3], payload[4] });
                    authorized = tokens.remove(hello.getString("tk"));
                    reply = status(authorized ? 0 : 1);
                } else if (!authorized) {
                    reply = status(1);
                } else if (type == DOWNLOAD) {
                    reply = download(jobs, id, payload, s);
                } else if (type == UPLOAD) {
                    reply = upload(jobs, id, payload);
                } else if (type == BUSI_DATA) {
                    reply = busiData(payload);
                } else {
                    reply = null;
                }
                if (reply != null) {
                    out.writeShort(reply.length + 3);
                    out.writeShort(id);
                    out.writeByte(type);
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (Exception e) {
            // connection closed or a frame that cannot be read: the connection ends
        }
    }

    /** [flag][AES key 16][AES(DES(json))]: answered [status][flag][master key][AES(DES(credential))] */
    private byte[] shakeOne(short id, byte type, byte[] payload) throws Exception {
        JSONObject hello = open(payload, new byte[] { (byte) (id >> 8), (byte) id, type, 1, 1, 1, 1, 1 });
        if (handshakeStatus != 0) {
            return status(handshakeStatus);
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JSONObject credential = new JSONObject().put("jser", jobServerAddress).put("tk", token).put("cn", "job").put("ct", "1");
        byte[] ip = InetAddress.getByName(hello.getString("ip")).getAddress();
        byte[] device = hello.getString("key").getBytes(StandardCharsets.UTF_8);
        byte[] desKey = new byte[8];
        for (int i = 0; i < 8; i++) {
            desKey[i] = i < ip.length ? ip[i] : device[i - ip.length];
        }
        byte[] master = new byte[16];
        random.nextBytes(master);
        byte[] sealed = crypt("AES", Cipher.ENCRYPT_MODE, crypt("DES", Cipher.ENCRYPT_MODE, bytes(credential), desKey), master);
        return concat(status(0), new byte[] { 1 }, master, sealed);
    }

    private static JSONObject open(byte[] payload, byte[] desKey) throws Exception {
        byte[] aes = crypt("AES", Cipher.DECRYPT_MODE, Arrays.copyOfRange(payload, 17, payload.length), Arrays.copyOfRange(payload, 1, 17));
        return new JSONObject(new String(crypt("DES", Cipher.DECRYPT_MODE, aes, desKey), StandardCharsets.UTF_8));
    }

    /** first frame of an id: [0][{"fn","bz"}]; then page requests [file flag][page 4] */
    private byte[] download(Map<Integer, Object> jobs, int id, byte[] payload, Socket s) throws Exception {
        if (!jobs.containsKey(id)) {
            JSONObject request = new JSONObject(new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8));
            File file = new File(folder, new File(request.getString("fn")).getName());
            if (!file.isFile()) {
                return status(2);
            }
            int blockSize = request.getInt("bz") > 0 ? request.getInt("bz") : pageSize;
            jobs.put(id, new Object[] { file, blockSize });
            return concat(status(0), new byte[] { 0 }, bytes(new JSONObject().put("fz", file.length()).put("ft", 0)
                    .put("bz", blockSize).put("nt", 0).put("ff", 1)));
        }
        if (dropAfterPages == 0) {
            dropAfterPages = -1;
            s.close();
            return null;
        }
        if (dropAfterPages > 0) {
            dropAfterPages--;
        }
        Object[] job = (Object[]) jobs.get(id);
        int blockSize = (Integer) job[1];
        int page = ByteBuffer.wrap(payload, 1, 4).getInt();
        try (RandomAccessFile file = new RandomAccessFile((File) job[0], "r")) {
            long from = Math.min((long) page * blockSize, file.length());
            byte[] data = new byte[(int) Math.min(blockSize, file.length() - from)];
            file.seek(from);
            file.readFully(data);
            pagesServed.incrementAndGet();
            return concat(status(0), new byte[] { 1 }, Arrays.copyOfRange(payload, 1, 5), data);
        }
    }

    /** first frame of an id: [0][{"fn","fz","ft","fp"}]; then chunks [status][index 4][data] */
    private byte[] upload(Map<Integer, Object> jobs, int id, byte[] payload) throws Exception {
        if (!jobs.containsKey(id)) {
            JSONObject request = new JSONObject(new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8));
            String name = new File(request.getString("fn")).getName();
            int pages = (int) Math.max(1, (request.getLong("fz") + pageSize - 1) / pageSize);
            int storedPages = (int) (new File(folder, name + ".part").length() / pageSize);
            jobs.put(id, new Object[] { name, pages, storedPages });
            return concat(status(0), new byte[] { 0 }, bytes(new JSONObject().put("bz", pageSize).put("nt", 0)
                    .put("sn", storedPages).put("s", storedPages > 0 ? RESUMED : ACCEPTED).put("ct", 0).put("un", name)));
        }
        Object[] job = (Object[]) jobs.get(id);
        int index = ByteBuffer.wrap(payload, 1, 4).getInt();
        if (index == failChunk) {
            failChunk = -1;
            return ack(CHUNK_FAILED, index, new byte[0]);
        }
        File part = new File(folder, job[0] + ".part");
        try (RandomAccessFile file = new RandomAccessFile(part, "rw")) {
            file.seek((long) index * pageSize);
            file.write(payload, 5, payload.length - 5);
        }
        job[2] = (Integer) job[2] + 1;
        if ((Integer) job[2] < (Integer) job[1]) {
            return null;
        }
        File done = new File(folder, (String) job[0]);
        done.delete();
        part.renameTo(done);
        return ack(COMPLETED, index, bytes(new JSONObject().put("un", job[0])));
    }

    /** [status][flag 1][upload status][index 2][json] */
    private static byte[] ack(int uploadStatus, int index, byte[] json) {
        return concat(status(0), new byte[] { 1, (byte) uploadStatus, (byte) (index >> 8), (byte) index }, json);
    }

    /** [sub-type 2][json]: 0 configuration, 2 report */
    private byte[] busiData(byte[] payload) throws Exception {
        int sub = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
        if (sub == 0) {
            return concat(status(0), new byte[] { 0, 0 }, bytes(new JSONObject().put("fzl", 10 << 20)
                    .put("ud", folder.toURI().toString()).put("st", System.currentTimeMillis() / 1000).put("sma", new JSONArray())));
        }
        if (sub == 2) {
            reports.add(new JSONObject(new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8)));
            return concat(status(0), new byte[] { 0, 2 }, bytes(new JSONObject().put("r", 1)));
        }
        return null;
    }

    private static byte[] status(int status) {
        return new byte[] { (byte) (status >> 8), (byte) status };
    }

    private static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        ByteBuffer b = ByteBuffer.allocate(length);
        for (byte[] part : parts) {
            b.put(part);
        }
        return b.array();
    }

    private static byte[] crypt(String algorithm, int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, algorithm));
        return cipher.doFinal(data);
    }
}
