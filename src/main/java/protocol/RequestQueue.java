package protocol;

import message.DownloadFileRequest;
import message.EventRecord;
import message.FileUploadHandshake;
import message.ServerCredential;
import message.TransferRecord;
import socket.Connection;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class RequestQueue {

    private static Object lock = new Object();

    private volatile static RequestQueue instance;

    private final List<Request> requests = new ArrayList<Request>();
    private Context context;

    private static int counter = 0;

    public static RequestQueue getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RequestQueue();
                }
                instance.context = context;
            }
        }
        return instance;
    }

    private Request addRequest(Request request) {
        synchronized (this) {
            this.requests.add(request);
        }
        return request;
    }

    /**
     * [1]创建设备认证请求1
     *
     * @note 密钥协商包
     */
    public final Request createShakeHandsOne(com.bmob.a.a.f_2 callback) {
        counter++;
        ShakeHandsOneRequest request = new ShakeHandsOneRequest(context, counter, callback);
        return addRequest(request);
    }

    /**
     * 设备认证请求1
     */
    public final synchronized Request findShakeHandsOne() {
        if (requests != null && requests.size() > 0) {
            int size = requests.size();
            for (int i = 0; i < size; i++) {
                Request request = requests.get(i);
                if (request.getType() == PacketType.ShakeHands_One) {
                    return request;
                }
            }
        }
        return null;
    }

    /**
     * [2] 创建设备认证请求2
     *
     * @note 认证包
     */
    public final Request createShakeHandsTwo(ServerCredential serverCredential, com.bmob.a.a.f_2 callback) {
        counter++;
        ShakeHandsTwoRequest request = new ShakeHandsTwoRequest(context, counter, serverCredential, callback);
        return addRequest(request);
    }

    /**
     * 设备认证请求2
     */
    public final synchronized Request findShakeHandsTwo() {
        if (requests != null && requests.size() > 0) {
            int size = requests.size();
            for (int i = 0; i < size; i++) {
                Request request = requests.get(i);
                if (request.getType() == PacketType.ShakeHands_Two) {
                    return request;
                }
            }
        }
        return null;
    }

    /**
     * 创建服务器地址通知包
     */
    public final Request createAddressTracker() {
        counter++;
        AddressTrackerRequest request = new AddressTrackerRequest(context, counter);
        return addRequest(request);
    }

    /**
     * 创建下载请求
     *
     * @param fileName 下载文件名
     * @param callback 下载请求回调数据
     */
    public final Request createDownload(String fileName, com.bmob.a.a.d_2 callback) {
        counter++;
        DownloadRequest request = new DownloadRequest(context, counter, fileName, callback);
        return addRequest(request);
    }

    /**
     * 创建上传请求
     */
    public final Request createUpload(FileUploadHandshake handshake, com.bmob.a.a.i_2 callback) {
        counter++;
        UploadRequest request = new UploadRequest(counter, handshake, callback);
        return addRequest(request);
    }

    /**
     * 下载请求
     */
    public final synchronized Request findDownload(String fileName) {
        if (requests != null && requests.size() > 0) {
            int size = requests.size();
            for (int i = 0; i < size; i++) {
                Request request = requests.get(i);
                if (request.getType() == PacketType.Download) {
                    DownloadFileRequest fileRequest = (DownloadFileRequest) request.getTag();
                    if (fileRequest != null && fileName.equals(fileRequest.getFileName())) {
                        return request;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 发送业务数据请求
     */
    public final void sendRequest(Connection connection, com.bmob.a.a.c_2 callback) {

        if (connection != null && connection.isConnected()) {
            Request request = createGetBusiData(callback);
            ByteBuffer buffer = request.encode();
            connection.write(buffer);
        }
    }

    /**
     * 创建业务数据请求
     *
     * @param callback 返回数据
     */
    public final Request createGetBusiData(com.bmob.a.a.c_2 callback) {
        counter++;
        GetBusiDataRequest request = new GetBusiDataRequest(counter, callback);
        return addRequest(request);
    }


    /**
     * 发送请求拉取业务数据
     */
    public final void sendGetBusiData(Connection connection, com.bmob.a.a.c_2 callback) {
        if (connection != null && connection.isConnected()) {
            counter++;
            GetBusiDataRequest request = new GetBusiDataRequest(counter, callback);
            this.addRequest(request);

            ByteBuffer buffer = request.encode();
            connection.write(buffer);
        }
    }

    /**
     * 发送业务数据
     */
    public final void sendBusiData(Connection connection, EventRecord eventRecord, List<TransferRecord> transferRecordList, com.bmob.a.a.c_2 callback) {
        if (connection != null && connection.isConnected()) {
            counter++;
            BusiDataRequest request = new BusiDataRequest(counter, eventRecord, transferRecordList, callback);
            this.addRequest(request);

            ByteBuffer buffer = request.encode();
            connection.write(buffer);
        }
    }

    public final synchronized void removeRequest(int id, PacketType type) {
        Request request = findRequest(id, type);
        this.requests.remove(request);
    }

    public final synchronized Request findRequest(int id, PacketType type) {
        if (requests != null && requests.size() > 0) {
            int size = requests.size();
            for (int i = 0; i < size; i++) {
                Request request = requests.get(i);
                if (request.getId() == id && request.getType() == type) {
                    return request;
                }
            }
        }
        return null;
    }
}
