package app.command;

import android.content.Context;

import packet.Packet;

import protocol.ErrorCode;
import protocol.PacketType;
import protocol.Request;
import protocol.RequestQueue;

import socket.Connection;

import util.ByteUtil;

/**
 * 第二次握手的返回：状态码(2)，成功后把Job Server连接交给握手回调
 */
public class TwoHandCommand extends BaseCommand {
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
		// Marked done first, so resend drops the request whatever the status.
		this.done = true;
		com.bmob.a.a.f_2 listener = (com.bmob.a.a.f_2) request.getListener();
		byte[] payload = this.packet.getPayload();
		int intCode = ByteUtil.bytesToInt(new byte[] { payload[0], payload[1] }) + 30000;
		ErrorCode transCode = ErrorCode.fromCode(intCode);
		com.bmob.b.a_2.a("command:Two hand返回：" + intCode);
		// With no listener, the code is only logged.
		if (listener == null) {
			return;
		}
		if (transCode == ErrorCode.Success) {
			// Only Success passes the connection on. Any other code goes to the listener with its
			// message.
			listener.a(connection);
		} else {
			listener.a(intCode, ErrorCode.getMessage(transCode));
		}
	}

	@Override
	public final PacketType getCommandType() {
		return packet.getType();
	}

	@Override
	public final void resend() {
		// Always removes the request, so this reply is never waited for again.
		RequestQueue.getInstance(context).removeRequest(this.getCommandId(), this.getCommandType());
	}
}
