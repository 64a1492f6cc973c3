/*
 * Continues the handshake once the connection to the server named in the credential completes. On
 * success it has the owner close its first connection, sends a second shake-hands request, and
 * hands replies to a ReceiveHandler. On failure it reports a connect error to the owner's
 * listener.
 */
package app.command;

import android.content.Context;

import callback.ConnectCallback;

import receive.ReceiveHandler;

import message.ServerCredential;

import protocol.ErrorCode;
import protocol.Request;
import protocol.RequestQueue;

import socket.Connection;

/**
 * 远程连接服务端
 * 
 */
final class ConnectJobServerCallback implements ConnectCallback {
	/** 应答参数 **/
	private final ServerCredential credential;
	/** 上下文 **/
	private final Context context;
	/** 当前command **/
	private OneHandCommand owner;

	ConnectJobServerCallback(OneHandCommand owner, Context context, ServerCredential credential) {
		this.owner = owner;
		this.context = context;
		this.credential = credential;
	}

	// 连接完成后回调
	@Override
	public final void onConnectCompleted(Exception exception, Connection connection) {
		if (exception == null) {
			// OneHandCommand.onConnected closes the handshake connection, so only the new
			// connection stays open.
			this.owner.onConnected();
			com.bmob.b.a_2.a("command:One-->连接Job Server成功:");
			// A queued shake-hands-two request is reused; a new one is created only when none is
			// found.
			Request request = RequestQueue
					.getInstance(context).findShakeHandsTwo();
			if (request == null) {
				request = RequestQueue.getInstance(context).createShakeHandsTwo(
						this.credential, this.owner.listener);
			}
			connection.write(request.encode());

			// Replies arriving on the new connection go to the ReceiveHandler set here after the
			// write.
			connection.setDataCallback(new ReceiveHandler(this.context, connection));
		} else {
			com.bmob.b.a_2.a("command:One-->连接Job Server失败 = " + exception.getMessage());
			if (this.owner.listener != null) {
				// The listener is called directly on the callback's thread, not posted to the main
				// thread.
				this.owner.listener.a(ErrorCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL.getCode(),
						ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL));
			}
		}
	}
}
