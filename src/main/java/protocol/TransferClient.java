package protocol;

import android.content.Context;

import app.store.TaskStore;

import callback.ConnectCallback;

import java.io.File;
import java.util.List;

import message.EventRecord;
import message.FileUploadHandshake;
import message.ServerInfo;
import message.TransferRecord;

import net.nortatec.DeviceInfo;

import receive.ReceiveHandler;

import socket.Connection;
import socket.Connector;

import task.TaskInfo;

/**
 * 文件传输的入口。每个任务先连接分发服务器（地址取系统属性 bmob.transfer.dispatcher，host:port），
 * 两次握手后在Job Server上执行，并把这次连接记为一条待上报的任务
 */
public final class TransferClient {
    /**
     * The value is read as host:port.
     */
    public static final String DISPATCHER = "bmob.transfer.dispatcher";

    /**
     * 下载文件到缓存目录（com.bmob.d_2），进度与保存路径交给回调
     */
    public static void download(final Context context, final String fileName, final com.bmob.a.a.d_2 listener) {
        // run is called only after both handshakes, with the Job Server connection.
        open(new Session(context, fileName, listener) {
            @Override
            void run(Connection jobServer) {
                jobServer.write(RequestQueue.getInstance(context).createDownload(fileName, listener).encode());
            }
        });
    }

    /**
     * 先取开发者配置（其上传域名是地址的前缀），再上传文件
     */
    public static void upload(final Context context, final String path, final com.bmob.a.a.i_2 listener) {
        open(new Session(context, path, listener) {
            @Override
            void run(final Connection jobServer) {
                // The configuration request completes before the upload handshake is written. If
                // it fails, the listener is told and nothing is uploaded.
                RequestQueue.getInstance(context).sendRequest(jobServer, new com.bmob.a.a.c_2() {
                    @Override
                    public void a() {
                        File file = new File(path);
                        FileUploadHandshake handshake = new FileUploadHandshake(file.getName(), file.length(), 0, path);
                        jobServer.write(RequestQueue.getInstance(context).createUpload(handshake, listener).encode());
                    }

                    @Override
                    public void a(int code, String msg) {
                        listener.a(code, msg);
                    }
                });
            }
        });
    }

    /**
     * 上报保存的任务及其连接记录，全部成功后回调a()
     */
    public static void report(final Context context, final com.bmob.a.a.c_2 listener) {
        // A report names no file, so the task is recorded with an empty name.
        open(new Session(context, "", listener) {
            @Override
            void run(Connection jobServer) {
                sendReports(context, jobServer, TaskStore.getInstance(context).loadTasks(context, false, 0), listener);
            }
        });
    }

    /**
     * Tasks go out one at a time, in list order. Each task is sent only after the previous one is
     * acknowledged. The first failure ends the chain: acknowledged tasks are already deleted, and
     * the rest stay stored.
     */
    private static void sendReports(final Context context, final Connection jobServer, final List<TaskInfo> tasks,
            final com.bmob.a.a.c_2 listener) {
        if (tasks.isEmpty()) {
            listener.a();
            return;
        }
        final TaskStore store = TaskStore.getInstance(context);
        // This removes from the list passed in, so that list must be mutable and is used up.
        final TaskInfo task = tasks.remove(0);
        final List<TransferRecord> pings = store.getPings(task.getTaskId());
        RequestQueue.getInstance(context).sendBusiData(jobServer, task.getEvent(), pings, new com.bmob.a.a.c_2() {
            @Override
            public void a() {
                // Pings and the task are deleted only after the server acknowledges them.
                store.markPingsDone(task.getTaskId(), pings);
                store.deletePings(task.getTaskId());
                store.deleteTask(task.getTaskId());
                sendReports(context, jobServer, tasks, listener);
            }

            @Override
            public void a(int code, String msg) {
                listener.a(code, msg);
            }
        });
    }

    private static void open(Session session) {
        // An unset property gives ":0", which means an empty host and port 0. A value with no
        // colon makes address[1] throw on the caller's thread.
        String[] address = System.getProperty(DISPATCHER, ":0").split(":");
        // This returns at once. The session gets the result on the connect thread.
        new Connector().connect(address[0], Integer.parseInt(address[1]), session);
    }

    /**
     * 一次连接：分发服务器、两次握手、任务
     */
    abstract static class Session implements ConnectCallback, com.bmob.a.a.f_2 {
        final Context context;
        final String name;
        final com.bmob.a.a.a_2 jobListener;
        /**
         * start also serves as the task id in record().
         */
        final long start = System.currentTimeMillis();

        Session(Context context, String name, com.bmob.a.a.a_2 listener) {
            this.context = context;
            this.name = name;
            this.jobListener = listener;
        }

        abstract void run(Connection jobServer);

        @Override
        public void onConnectCompleted(Exception exception, Connection dispatcher) {
            // Connection failures go through a(int, String), which records a failed task as well.
            if (exception != null) {
                a(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getCode(),
                        ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
                return;
            }
            // The reader starts before the first handshake is written, so the reply is read as
            // soon as it arrives.
            dispatcher.setDataCallback(new ReceiveHandler(context, dispatcher));
            dispatcher.write(RequestQueue.getInstance(context).createShakeHandsOne(this).encode());
        }

        @Override
        public void a(Connection jobServer) {
            // Success is recorded on reaching the Job Server, before the job itself runs.
            record(jobServer.getAddress().getHostString(), jobServer.getAddress().getPort(), null);
            run(jobServer);
        }

        @Override
        public void a(int code, String msg) {
            // A failure records the dispatcher property as the host, with port 0.
            record(System.getProperty(DISPATCHER, ""), 0, msg);
            jobListener.a(code, msg);
        }

        /**
         * result is 1 for success and 0 for failure. The network field is "1" on Wi-Fi and "2"
         * otherwise. A port above 32767 wraps in the short cast, e.g. 40000 becomes -25536.
         */
        private void record(String host, int port, String error) {
            long end = System.currentTimeMillis();
            int result = error == null ? 1 : 0;
            TaskStore store = TaskStore.getInstance(context);
            store.insertTask(new TaskInfo(context, start, 0, 0, new EventRecord(error, result, name, end)));
            store.insertPing(start, new TransferRecord(new ServerInfo(host, (short) port,
                    DeviceInfo.isWifi(context) ? "1" : "2", "btp", "1", name),
                    String.valueOf(start), String.valueOf(end), error, result, 0, end - start));
        }
    }
}
