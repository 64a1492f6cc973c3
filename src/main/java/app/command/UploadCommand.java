/*
 * Drives a chunked file upload over one connection. start checks the 2-byte status, then uses byte
 * 2 to tell a handshake reply from a chunk reply; a handshake reply's JSON sets up the
 * ChunkReader. Both paths choose a start index from the returned status. They then either stream
 * chunks until the reader is complete or a send fails, resend one chunk, or build the final URL
 * from the stored userDns prefix and finish. The aborted flag, set by any failed send, stops the
 * streaming loops.
 */
package app.command;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.Objects;

import message.FileUploadHandshake;
import message.StatusInfo;

import net.nortatec.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import packet.EncodedPacket;
import packet.Packet;

import protocol.ErrorCode;
import protocol.PacketType;
import protocol.Request;
import protocol.RequestQueue;
import protocol.UploadStatus;

import socket.Connection;

import storage.ChunkReader;

import task.TaskState;

import util.ByteUtil;

/**
 * 上传数据的命令
 * 
 */
public class UploadCommand extends BaseCommand {

	/** 保存数据包内容 */
	private Packet packet;
	/** 用户配置信息 */
	private FileUploadHandshake handshake;
	/** 缓冲区数据 */
	private ChunkReader buffer;
	/** 长连接 **/
	private Connection connection;
	/** 上传回调接口 **/
	private com.bmob.a.a.i_2 listener;
	/** 上传上下文 **/
	private Context context;
	/** 当前请求 **/
	private Request request;

	/** 握手返回的状态码 **/
	private int uploadStatus = 0;
	/** 上传中断 **/
	private boolean aborted = false;

	/**
	 * 获取命令编号
	 */
	@Override
	public final int getCommandId() {
		return packet.getCommand();
	}

	/**
	 * 开始命令
	 */
	@Override
	public final void start(Context context, Connection connection, Request request) {
		this.context = context;
		this.request = request;
		this.packet = request.getPacket();
		// The handshake tag is handed to the reader before any chunk is read. The cast on the tag
		// sits outside the try, so a tag of another type throws to the caller.
		this.buffer = ChunkReader.getInstance(context);
		this.connection = connection;
		this.listener = (com.bmob.a.a.i_2) request.getListener();
		this.handshake = (FileUploadHandshake) request.getTag();
		this.buffer.setFileMeta(this.handshake);

		try {
			byte[] payload = this.packet.getPayload();
			byte[] byteCode = new byte[2];
			for (int i = 0; i < byteCode.length; i++) {
				byteCode[i] = payload[i];
			}
			// Byte 2 is 0 for a handshake reply; any other value sends the payload to
			// handleRawResponse, which reads its own layout.
			byte status = payload[2];
			int intCode = ByteUtil.bytesToInt(byteCode);
			// 服务端状态码加上偏移量得到SDK的状态码
			intCode += 30000;
			ErrorCode transCode = ErrorCode.fromCode(intCode);
			if (transCode == ErrorCode.Success) {
				if (status == 0) { // 握手返回
					byte[] realData = new byte[payload.length - 2 - 1]; // 截取真实返回数据，忽略状态码字节
					for (int j = 0; j < realData.length; j++) {
						realData[j] = payload[j + 2 + 1];
					}
					String content = ByteUtil.bytesToString(realData);
					com.bmob.b.a_2.a("CommandUpload-->接收到的文件握手返回：" + content); // 转换为JSON Object对象
					StatusInfo statusInfo = new StatusInfo(new JSONObject(content));
					// The steps run in this order: file info, then page setup, then sending, which
					// starts in onHandshake.
					this.buffer.setFileInfo(statusInfo);
					this.buffer.initPages();
					onHandshake(statusInfo);
				} else { // 数据片上传的返回
					handleRawResponse(payload);
				}
			} else {
				com.bmob.b.a_2.a("CommandUpload-->状态码错误：" + intCode);
				this.notifyError(listener, intCode, ErrorCode.getMessage(transCode));
			}
		} catch (Exception e) {
			com.bmob.b.a_2.a("CommandUpload-->解析数据包错误：" + e);
			this.notifyError(listener, ErrorCode.SDK_ERROR_PARSE_EXCEPTION.getCode(), e.getMessage());
			return;
		}
	}

	// 处理握手返回状态码
	private void onHandshake(StatusInfo statusInfo) {
		this.request.setState(TaskState.UPLOADING);
		this.uploadStatus = statusInfo.getStatus();
		// RESUMED and CHUNK_FAILED start from getBlockCount, while ACCEPTED and status 0 start at
		// index 0.
		int pos = 0;
		if (this.uploadStatus == UploadStatus.ACCEPTED) {
			pos = 0;
		} else if (this.uploadStatus == UploadStatus.RESUMED) {
			pos = buffer.getBlockCount();
		} else if (this.uploadStatus == UploadStatus.CHUNK_FAILED) {
			pos = buffer.getBlockCount();
		}
		// Sends chunks one by one on the current thread until aborted is set or the reader reports
		// completion; each send moves pos forward.
		if (this.uploadStatus == 0 || this.uploadStatus == UploadStatus.ACCEPTED
				|| this.uploadStatus == UploadStatus.RESUMED) {
			// 开启数据包传送
			while (!aborted && !this.buffer.isComplete()) {
				sendChunk(false, pos);
				pos++;
			}
		} else if (this.uploadStatus == UploadStatus.CHUNK_FAILED) {
			// A failed chunk is sent once more with retry set, so its page is not consumed.
			sendChunk(true, pos);
		} else if (this.uploadStatus == UploadStatus.COMPLETED) {
			String userName = statusInfo.getUserName();
			// 完成当前文件上传，获取返回数据
			String userDns = new PreferenceStore(context).getString(
					"userDns", "");
			// With no stored userDns the prefix is empty and the URL is just the user name.
			String url = userDns + userName;
			this.notifyResult(listener, this.buffer.getFileName(), url);
			this.finishUpload(url);
		}
	}

	// 上传一个数据片
	private void sendChunk(boolean retry, int pos) {
		try {
			// The command id is narrowed to short. A null chunk makes requireNonNull throw, and
			// the catch treats that as an upload failure.
			EncodedPacket dataPacket = new EncodedPacket((short) this.getCommandId(),
					this.getCommandType(), Objects.requireNonNull(this.buffer.getChunk(pos)));
			ByteBuffer sentBuffer = dataPacket.toByteBuffer();
			if (connection != null && connection.isConnected()) {
				connection.write(sentBuffer);
				// Progress is posted after each write, before the page is consumed.
				this.runOnMainThread(new ProgressTask(this, this.listener,
						this.buffer.getProgress(pos))); // 更新进度条
				if (!retry) {
					this.buffer.consumePage(pos);
					// aborted is cleared only by a successful send with retry unset.
					this.aborted = false;
				}
			} else { // 连接不可用，发送失败
				// Setting aborted ends the calling loop after this chunk.
				this.aborted = true;
				this.request.setState(TaskState.FAILED);
				this.notifyError(listener, ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getCode(),
						ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
			}
			// clear resets the buffer's position and limit; it does not erase the bytes.
			sentBuffer.clear();
		} catch (Exception e) {
			this.aborted = true;
			this.request.setState(TaskState.FAILED);
			this.notifyError(listener, ErrorCode.SDK_ERROR_UPLOADING_EXCEPTION.getCode(),
					ErrorCode.getMessage(ErrorCode.SDK_ERROR_UPLOADING_EXCEPTION));
		}
	}

	/**
	 * 处理上传后的返回地址
	 */
	private void finishUpload(String url) {
		// Marks the reader as uploaded, sets done and removes the request from the queue, in that
		// order.
		this.buffer.markUploaded(url);
		this.done = true;
		this.request.setState(TaskState.FINISHED);
		RequestQueue.getInstance(context).removeRequest(this.getCommandId(), this.getCommandType());
	}

	/**
	 * 处理上传数据后的状态码
	 */
	private void handleRawResponse(byte[] response) {
		/**
		 * 返回消息格式如下：Code(2)|Flag(1)|Status(1)|PieceIndex(2或4)|UserName(~)
		 **/
		int pos = 0;
		// The status is byte 3, after the 2-byte code and the flag byte.
		byte status = response[2 + 1];
		// 切片索引的存储模式
		int indexMode = this.buffer.getHandshake().getIndexMode();
		int indexLength = 0;
		// Index mode 0 reads 2 bytes and mode 1 reads 4; any other mode leaves the index buffer
		// empty.
		if (indexMode == 0)
			indexLength = 2;
		if (indexMode == 1)
			indexLength = 4;
		byte[] pieceBuf = new byte[indexLength];
		// Copies the index starting at byte 4: bytes 4 and 5 in mode 0, bytes 4 to 7 in mode 1.
		for (int i = 2 + 1 + 1; i < pieceBuf.length + 2 + 1 + 1; i++) {
			pieceBuf[i - (2 + 1 + 1)] = response[i];
		}
		pos = ByteUtil.bytesToInt(pieceBuf);

		// Streaming resumes at the index the server returned.
		if (status == 0 || status == UploadStatus.ACCEPTED
				|| status == UploadStatus.RESUMED) { // 文件头请求成功,或者操作成功
			while (!aborted && !this.buffer.isComplete()) {
				sendChunk(false, pos);
				pos++;
			}
		} else if (status == UploadStatus.CHUNK_FAILED) {// 数据包上传失败
			sendChunk(true, pos);
		} else if (status == UploadStatus.COMPLETED) { // 接收到表示完成的返回消息
			// The JSON starts after the index: at byte 6 in mode 0 and at byte 8 in mode 1.
			int dataLength = response.length - 2 - 1 - 1 - indexLength;
			byte[] realData = new byte[dataLength]; // 截取真实返回数据，忽略状态码字节
			for (int j = 0; j < realData.length; j++) {
				realData[j] = response[j + 2 + 1 + 1 + indexLength];
			}
			String content = ByteUtil.bytesToString(realData);
			try {
				JSONObject jsonObj = new JSONObject(content);
				// The user name is read from key un. Bad JSON or a missing key is printed, and the
				// method returns with no callback and the upload unfinished.
				String userName = jsonObj.getString("un");
				// 完成当前文件上传，获取返回数据
				String userDns = new PreferenceStore(context).getString(
						"userDns", "");
				String url = userDns + userName;
				this.notifyResult(listener, this.buffer.getFileName(), url);
				this.finishUpload(url);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * 获取命令类型
	 * 
	 * @return 命令类型
	 */
	@Override
	public final PacketType getCommandType() {
		return packet.getType();
	}

	/**
	 * 判断命令是否已经完成
	 */
	@Override
	public final boolean isDone() {
		return done;
	}

	/**
	 * 连接成功回调
	 */
	@Override
	public final void onConnected() {
	}

	/**
	 * 重新发送消息
	 */
	@Override
	public final void resend() {
	}
}
