/*
 * Handles server data replies whose payload is a 2-byte status code, a 2-byte reply type and a
 * JSON body. start checks the status, then branches on the type. It either stores configuration,
 * IP and clock offset in preferences, or reports thumbnail, report, slicing and video results to
 * the request's listener, cast to the type each branch expects. Types 0, 2 and 3 call their
 * listener on the current thread; the others go through BaseCommand's main-thread tasks. Any
 * exception, including a short payload or a wrong listener type, is reported as a parse error.
 */
package app.command;

import android.content.Context;

import message.AuthResponse;
import message.FileResponse;
import message.ServerEntry;
import message.TempFileInfo;
import message.UploadTaskInfo;

import net.nortatec.PreferenceStore;

import org.json.JSONObject;

import packet.Packet;

import protocol.ErrorCode;
import protocol.PacketType;
import protocol.Request;
import protocol.RequestQueue;

import socket.Connection;

import util.ByteUtil;

/**
 * 接收服务器主动返回的数据包
 * 
 */
public class GetDataCommand extends BaseCommand {
	private Packet packet;
	private Context context;

	/**
	 * 获取命令编号
	 */
	@Override
	public final int getCommandId() {
		// Valid only after start has stored the packet.
		return packet.getCommand();
	}

	/**
	 * 开始命令
	 */
	@Override
	public final void start(Context context, Connection connection, Request request) {
		this.packet = request.getPacket();
		this.context = context;
		// With no packet the command returns without reporting anything.
		if (this.packet == null) {
			return;
		}
		// Declared outside the try so the catch can log it; it is still 0 if parsing fails before
		// the type is read.
		int type = 0;
		try {
			// 先获取返回的状态码Code
			byte[] payload = this.packet.getPayload();
			byte[] byteCode = new byte[2];
			for (int i = 0; i < byteCode.length; i++) {
				byteCode[i] = payload[i];
			}
			int intCode = ByteUtil.bytesToInt(byteCode);
			// 服务端状态码加上偏移量得到SDK的状态码
			intCode += 30000;
			ErrorCode transCode = ErrorCode.fromCode(intCode);
			if (transCode != ErrorCode.Success) {
				com.bmob.b.a_2.a("CommandGetData-->状态码错误：" + intCode);
				this.notifyError(request.getListener(), intCode, ErrorCode.getMessage(transCode));
				return;
			}
			// Bytes 2 and 3 hold the reply type that selects the branch below.
			type = ByteUtil.bytesToShort(new byte[] { payload[2], payload[3] });
			// The body starts at byte 4, so a 10-byte payload leaves 6 bytes of JSON.
			byte[] realData = new byte[payload.length - 2 - 2]; // 截取真实返回数据，忽略状态码字节
			for (int j = 0; j < realData.length; j++) {
				realData[j] = payload[j + 2 + 2];
			}
			String content = ByteUtil.bytesToString(realData);
			JSONObject json = new JSONObject(content);
			// A store is created for every reply, but only types 0 and 3 write to it.
			PreferenceStore preference = new PreferenceStore(context);
			if (type == 0) {
				com.bmob.b.a_2.a("CommandGetData" + type + "---->获取开发者配置信息:" + content);
				// The config fields are saved to preferences. server_interval is local seconds
				// minus the config's start time, so 1000 and 990 store 10.
				UploadTaskInfo config = new UploadTaskInfo(json);
				// 提供上传服务的域名
				preference.putString("userDns",
						config.getUploadDomain());
				// 开发者的文件限制大小
				preference.putString("userFileLimit",
						String.valueOf(config.getFileSizeLimit()));
				// 缩略图返回尺寸
				preference.putString("userScaleModels",
						com.bmob.b.b_2.a(config.getSegments()));
				// 存储服务时间戳差距
				preference.putLong("server_interval",
						System.currentTimeMillis() / 1000 - config.getStartTime());
				com.bmob.a.a.c_2 listener = (com.bmob.a.a.c_2) request.getListener();
				if (listener != null) {
					listener.a();
				}
			} else if (type == 1) {
				com.bmob.b.a_2.a("CommandGetData" + type + "---->请求缩略图生成请求返回：" + content);
				com.bmob.a.a.h_2 listener = (com.bmob.a.a.h_2) request.getListener();
				FileResponse res = new FileResponse(json);
				byte result = res.getResult();
				// Result 1 reports the name and URL, result 0 reports an error, and any other
				// result reports nothing.
				if (result == 1) { // 获取文件上传结果、缩略图
					String userDns = new PreferenceStore(context).getString(
							"userDns", "");
					// The URL is the stored userDns prefix plus the reply's user name; the prefix
					// is empty if none was saved.
					String url = userDns + res.getUserName();
					String fileName = res.getFileName();
					this.runOnMainThread(new ThumbnailResultTask(this, listener, fileName,
							url));
				} else if (result == 0) { // 提交失败
					this.notifyError(
							listener,
							ErrorCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL.getCode(),
							ErrorCode.getMessage(ErrorCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL));
				}
			} else if (type == 2) { // 执行上报
				com.bmob.b.a_2.a("CommandGetData" + type + "---->执行上报请求返回：" + content);
				com.bmob.a.a.c_2 listener = (com.bmob.a.a.c_2) request.getListener();
				// Only r equal to 1 counts as success; any other value reports a report failure.
				int r = json.getInt("r");
				if (r == 1) {
					listener.a();
				} else {
					listener.a(ErrorCode.SDK_ERROR_REPORT_FAIL.getCode(),
							ErrorCode.getMessage(ErrorCode.SDK_ERROR_REPORT_FAIL));
				}
			} else if (type == 3) { // 请求网络IP
				com.bmob.b.a_2.a("CommandGetData" + type + "---->获取外网IP请求返回：" + content);
				ServerEntry entry = new ServerEntry(json);
				String ip = entry.getIp();
				long startTimestamp = entry.getStartTime();
				long localTime = System.currentTimeMillis() / 1000;
				// This is the same clock offset as type 0: local seconds minus the server's start
				// time.
				long interval = localTime - startTimestamp;
				// 保存用户的网络IP
				preference.putString("network_ip", ip);
				// 存储服务时间戳差距
				preference.putLong("server_interval", interval);
				com.bmob.a.a.b_2 listener = (com.bmob.a.a.b_2) request.getListener();
				listener.a(ip);
			} else if (type == 4) { // 提交切片任务
				com.bmob.b.a_2.a("CommandGetData" + type + "---->提交切片任务请求返回：" + content);
				com.bmob.a.a.g_2 listener = (com.bmob.a.a.g_2) request.getListener();
				TempFileInfo info = new TempFileInfo(json);
				byte result = info.getResult();
				byte priority = info.getPriority();
				// Result 1 only logs and notifies nothing. Result 9 passes the priority, result 3
				// the temp file name, and any other value is turned into an error through the
				// status tables.
				if (result == 1) {
					com.bmob.b.a_2.a("CommandGetData" + type + "---->切片任务提交成功，正在执行中...");
				} else if (result == 9) {
					this.runOnMainThread(new IntResultTask(this, listener, priority));
				} else if (result == 3) {
					String tempFilePath = info.getTempFileName();
					this.runOnMainThread(new StringResultTask(this, listener, tempFilePath));
				} else {
					this.notifyError(listener, ErrorCode.getCodeForStatus(result),
							ErrorCode.getMessageForStatus(result));
				}
			} else if (type == 5) {
				com.bmob.b.a_2.a("CommandGetData" + type + "---->转换播放地址并获取广告链接的请求返回："
						+ content);
				com.bmob.a.a.j_2 listener = (com.bmob.a.a.j_2) request.getListener();
				// The response is given this packet's command id and type before it is reported.
				AuthResponse res = new AuthResponse(json).initCipher(this.getCommandId(),
						this.getCommandType());
				byte result = res.getResultCode();
				// Results 0 and 1 both deliver the response, result 2 reports a conversion
				// failure, and other values report nothing.
				if (result == 0) {
					this.notifyVideo(listener, res);
				} else if (result == 1) {
					this.notifyVideo(listener, res);
				} else if (result == 2) {
					this.notifyError(listener, ErrorCode.SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL.getCode(),
							ErrorCode.getMessage(ErrorCode.SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL));
				}
			} else if (type == 6) {
				// Type 6 is only logged; any other type falls through without a callback.
				com.bmob.b.a_2.a("CommandGetData4---->提交播放的统计信息的请求返回：" + content);
			}

			// done is set after any branch finishes without throwing, but isDone here always
			// returns false.
			this.done = true;
		} catch (Exception e) {
			com.bmob.b.a_2.a("CommandGetData(" + type + ")解析返回的数据出错：" + e);
			// The message is the exception's own text.
			this.notifyError(request.getListener(), ErrorCode.SDK_ERROR_PARSE_EXCEPTION.getCode(), e.getMessage());
			return;
		}
	}

	@Override
	public final PacketType getCommandType() {
		return this.packet.getType();
	}

	/**
	 * 判断命令是否已经完成
	 */
	@Override
	public final boolean isDone() {
		return false;
	}

	@Override
	public final void resend() {
		// A resend removes this request from the queue by command id and type instead of writing
		// it again.
		RequestQueue.getInstance(context)
				.removeRequest(this.getCommandId(), this.getCommandType());
	}

	/**
	 * 连接成功回调
	 */
	@Override
	public final void onConnected() {
	}
}
