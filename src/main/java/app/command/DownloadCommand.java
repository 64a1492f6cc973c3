package app.command;

import android.content.Context;

import java.io.RandomAccessFile;
import java.util.Arrays;

import message.DownloadDetail;
import message.DownloadFileRequest;

import org.json.JSONObject;

import packet.EncodedPacket;
import packet.Packet;

import protocol.ErrorCode;
import protocol.PacketType;
import protocol.Request;
import protocol.RequestQueue;

import socket.Connection;

import storage.FileCacheManager;

import util.ByteUtil;

/**
 * 下载文件的命令：握手返回 Code(2)|Flag(1)=0|DownloadDetail JSON，
 * 数据页返回 Code(2)|Flag(1)=1|PageIndex(4)|Data；逐页请求 FileFlag(1)|PageIndex(4)
 */
public class DownloadCommand extends BaseCommand {
	/**
	 * Set by start. getCommandId and getCommandType need start to have run first.
	 */
	private Packet packet;
	private Context context;

	@Override
	public final int getCommandId() {
		return packet.getCommand();
	}

	@Override
	public final void start(Context context, Connection connection, Request request) {
		this.context = context;
		this.packet = request.getPacket();
		com.bmob.a.a.d_2 listener = (com.bmob.a.a.d_2) request.getListener();
		FileCacheManager cache = FileCacheManager.getInstance(context);
		try {
			byte[] payload = this.packet.getPayload();
			// The first two payload bytes carry the status, offset by 30000. For example, a raw 5
			// becomes code 30005.
			int intCode = ByteUtil.bytesToInt(new byte[] { payload[0], payload[1] }) + 30000;
			ErrorCode transCode = ErrorCode.fromCode(intCode);
			// A failing status ends the command and goes to the listener. No further page is
			// requested.
			if (transCode != ErrorCode.Success) {
				com.bmob.b.a_2.a("CommandDownload-->状态码错误：" + intCode);
				this.done = true;
				this.notifyError(listener, intCode, ErrorCode.getMessage(transCode));
				return;
			}
			int next;
			// Byte 2 is the flag: 0 means a handshake with JSON from byte 3 on, any other value
			// means a data page.
			if (payload[2] == 0) { // 握手返回
				String content = ByteUtil.bytesToString(Arrays.copyOfRange(payload, 3, payload.length));
				com.bmob.b.a_2.a("CommandDownload-->接收到的文件握手返回：" + content);
				// Meta and info are stored before the file is created. Requests resume from the
				// page count the cache reports as stored.
				cache.setFileMeta((DownloadFileRequest) request.getTag());
				cache.setFileInfo(new DownloadDetail(new JSONObject(content)));
				cache.createFile();
				next = cache.getStoredPageCount();
			} else { // 数据页
				// Bytes 3 to 6 hold the page index and are reversed when byte order is 1. Page
				// data starts at byte 7.
				byte[] index = Arrays.copyOfRange(payload, 3, 7);
				if (cache.getFileInfo().getByteOrder() == 1) {
					index = new byte[] { index[3], index[2], index[1], index[0] };
				}
				int page = ByteUtil.bytesToInt(index);
				RandomAccessFile file = new RandomAccessFile(cache.getFilePath(), "rw");
				try {
					// The long cast avoids int overflow. For example, page 3000 times a 1 MiB page
					// is 3,145,728,000, which is past Integer.MAX_VALUE.
					file.seek((long) page * cache.getPageSize());
					file.write(payload, 7, payload.length - 7);
				} finally {
					file.close();
				}
				cache.onPageReceived(page);
				cache.updateStorage(page + 1);
				this.runOnMainThread(new UrlCountResultTask(this, listener, cache.getFilePath(),
						cache.getProgress(page)));
				next = page + 1;
			}
			// Completion is checked after both branches, so a handshake for a file already
			// complete finishes without asking for a page.
			if (cache.isComplete()) {
				cache.markDownloaded();
				this.done = true;
				this.runOnMainThread(new UrlResultTask(this, listener, cache.getFilePath()));
			} else {
				connection.write(new EncodedPacket(packet.getCommand(), packet.getType(),
						cache.buildPacket(cache.getFileFlag(), next)).toByteBuffer());
			}
		} catch (Exception e) {
			com.bmob.b.a_2.a("CommandDownload-->解析数据包错误：" + e);
			// Any exception, such as a short payload or bad JSON, ends the command as a parse
			// error.
			this.done = true;
			this.notifyError(listener, ErrorCode.SDK_ERROR_PARSE_EXCEPTION.getCode(), e.getMessage());
		}
	}

	@Override
	public final PacketType getCommandType() {
		return packet.getType();
	}

	@Override
	public final void resend() {
		// A request is removed only once it is done. Until then resend does nothing.
		if (this.done) {
			RequestQueue.getInstance(context).removeRequest(this.getCommandId(), this.getCommandType());
		}
	}
}
