/*
 * Splits the byte stream from one Connection into frames, each a two-byte length header followed
 * by that many bytes holding a two-byte id, a one-byte packet type and the content. Partial frames
 * are kept between calls in a ReceiveBuffer. Each complete frame becomes a SimplePacket attached
 * to a Request and passed to the Command that the shared ConnectionManager keeps for this address
 * and id.
 */
package receive;

import device.IncomingData;
import handler.DataHandler;
import android.content.Context;
import app.command.Command;
import com.bmob.b.a_2;
import connection.ConnectionManager;
import connection.ConnectionRouter;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import packet.SimplePacket;
import protocol.PacketType;
import protocol.Request;
import protocol.RequestQueue;
import socket.Connection;
import util.ByteUtil;

public final class ReceiveHandler implements DataHandler {

	private Connection connection;

	private RequestQueue requestQueue;

	private Context context;

	private final byte[] headerBytes = new byte[2];

	public ReceiveHandler(Context context, Connection connection) {
		this.connection = connection;
		this.context = context;
		this.requestQueue = RequestQueue.getInstance(context);
	}

	private final ReceiveBuffer receiveState = new ReceiveBuffer();
	private final ConnectionManager connectionManager = ConnectionRouter
			.getDefault();
	/**
	 * Takes one frame from data starting at index, with bufferedLen bytes already cached and
	 * dataLen bytes left in data; returns the bytes of data left after the frame, or 0 when the
	 * frame is incomplete and everything was cached. Example: no cache, 10 bytes, header says 5,
	 * so 7 are used and 3 returned.
	 */
	private int parseData(SocketAddress sa, int dataLen, int bufferedLen, int totalLen,
			int index, byte[] data) {
		if (dataLen + bufferedLen >= totalLen + 2) {
			byte[] frame = new byte[totalLen];

			// More than two cached bytes means the cache holds the header plus part of the body;
			// with two or fewer it holds only header bytes, so the body starts at data[index + 2 -
			// bufferedLen].
			if (bufferedLen > 2) {
				byte[] buffer = receiveState.getBuffer();
				for (int i = 0; i < bufferedLen - 2; i++) {
					frame[i] = buffer[i + 2];// 将之前獲取的剩余buffer拷贝到需要发送的bytes数组中去
				}
				for (int i = 0; i < totalLen - bufferedLen + 2; i++) {
					frame[i + bufferedLen - 2] = data[i + index];// 将剩余的数据拷贝到发送的bytes数组中去
				}
			} else {
				for (int i = 0; i < totalLen; i++) {
					frame[i] = data[i + index + 2 - bufferedLen];
				}
			}

			short id = ByteUtil.bytesToShort(new byte[] { frame[0], frame[1] });
			
			a_2.a("接收到的ID：" + id);
			int idLength = 2;
			byte packetType = frame[2];
			a_2.a("接收到的commandType：" + packetType);

			
			byte[] content = new byte[frame.length - idLength - 1];
			for (int i = 0; i < content.length; i++) {
				content[i] = frame[i + 1 + idLength];
			}
			SimplePacket packet = new SimplePacket(id, PacketType.fromByte(packetType),content);

			// An incoming frame that matches no queued request still gets a new Request, so the
			// Command always receives one.
			Command command = connectionManager.getCommand(sa, id, PacketType.fromByte(packetType));
			Request request = requestQueue.findRequest(id, PacketType.fromByte(packetType));
			if(request == null){
				request = new Request(id, PacketType.fromByte(packetType), null);
			}
			request.setPacket(packet);
			command.start(context, connection, request);
			// A finished Command is removed from the pool, so the next frame with the same id gets
			// a newly built one; resend runs either way.
			if (command.isDone()) {
				a_2.a("========================从处理队列中清除该命令===============================");
				connectionManager.removeCommand(sa, command.getCommandId());// 清除该请求
			}
			command.resend();
			receiveState.reset();
			return dataLen + bufferedLen - totalLen - 2;
		} else {

			// Incomplete frame: cache the buffered and new bytes together and return 0 so the loop
			// in onDataReceived ends.
			byte[] preBuffer = new byte[dataLen + bufferedLen];// 缓存尚未成包的数据

			if (bufferedLen > 0) {
				byte[] buffer = receiveState.getBuffer();
				for (int i = 0; i < bufferedLen; i++) {
					preBuffer[i] = buffer[i];// 将之前獲取的剩余buffer拷贝到需要发送的bytes数组中去
				}
			}
			for (int i = 0; i < dataLen; i++) {
				preBuffer[i + bufferedLen] = data[i + index];// 将剩余的数据拷贝到发送的bytes数组中去
			}

			receiveState.setBuffer(preBuffer);
			receiveState.setLength(preBuffer.length);
			return 0;
		}
	}

	@Override
	public final void onDataReceived(IncomingData incoming) {
		try {
			int dataOffset = 0; // 每次便宜的游标
			int dataLen = 0; // 每次剩余的数据长度
			int leftLen = 0;

			InetSocketAddress sa = connection.getAddress();
			connectionManager.register(sa, connection);

			byte[] data = incoming.getData();// 拿到接收到的数据
			dataLen = data.length;// 拿到接收到的数据长度

			// Cached bytes exist only on the first pass, because a complete frame resets the cache
			// and an incomplete one ends the loop; so dataOffset is 0 whenever bufferedLen is
			// nonzero.
			while (dataLen > 0) {
				int bufferedLen = receiveState.getLength();// 上次剩余的缓存长度-发送的数据

				int totalLen = 0; // 真正数据的长度
				if (bufferedLen > 1) {// 上次有缓存数据+数据头2个字节

					if (receiveState.getFrameLength() > 0)
						totalLen = receiveState.getFrameLength();
					else {
						headerBytes[0] = receiveState.getBuffer()[0];
						headerBytes[1] = receiveState.getBuffer()[1];

						// 计算数据头中截取数据的长度
						totalLen = ByteUtil.bytesToShort(headerBytes);
						receiveState.setFrameLength(totalLen);
					}

					leftLen = parseData(sa, dataLen, bufferedLen, totalLen, dataOffset,
							data);
					dataOffset = data.length - leftLen;
					dataLen = leftLen;
					continue;
				} else if (bufferedLen == 1) {// 上次有缓存数据+数据头第1个字节

					headerBytes[0] = receiveState.getBuffer()[0];// 第1个字节
					headerBytes[1] = data[0];// 本次发过来的数据的第一个字节，即整个缓存的数据的第2个字节

					// 计算数据头中截取数据的长度
					totalLen = ByteUtil.bytesToShort(headerBytes);

					receiveState.setFrameLength(totalLen);

					leftLen = parseData(sa, dataLen, bufferedLen, totalLen,
							dataOffset, data);

					dataOffset = data.length - leftLen;
					dataLen = leftLen;
					continue;
				} else if (dataLen >= 2) {// 上次没有缓存数据

					headerBytes[0] = data[dataOffset];// 将头两个字节拿出来
					headerBytes[1] = data[dataOffset + 1];

					short total = ByteUtil.bytesToShort(headerBytes);

					leftLen = parseData(sa, dataLen, 0, total, dataOffset, data);

					dataOffset = data.length - leftLen;
					dataLen = leftLen;

				} else {// 没有数据头，不成包
					// A single trailing byte cannot hold the header, so it is cached for the next
					// chunk.
					receiveState.setLength(dataLen);
					receiveState.setBuffer(Arrays.copyOfRange(data, dataOffset,
							dataOffset + dataLen));
					break;
				}

			}
		} catch (Exception e) {
			// Any failure discards the cached partial frame and the rest of this chunk.
			a_2.a("BTPReceiveDataHandler 异常：" + e.getMessage());
			receiveState.reset();
		}
	}
}
