package app.command;

import android.content.Context;

import callback.ConnectCallback;

import handler.ResponseHandler;

import message.ServerCredential;

import protocol.ErrorCode;

import socket.Channel;
import socket.Connection;

import task.Task;
import task.TaskManager;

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
	public final void onConnectCompleted(Exception exception, Channel session) {
		if (exception == null) {
			this.owner.onConnected();
			com.bmob.b.a_2.a("command:One-->连接Job Server成功:");
			Task statusInfo = TaskManager
					.getInstance(context).getCurrentTask();
			if (statusInfo == null) {
				statusInfo = TaskManager.getInstance(context).createTask(
						this.credential, this.owner.listener);
			}
			session.write(statusInfo.getRequestData());

			session.setDataCallback(new ResponseHandler(this.context, (Connection) session));
		} else {
			com.bmob.b.a_2.a("command:One-->连接Job Server失败 = " + exception.getMessage());
			if (this.owner.listener != null) {
				this.owner.listener.a(ErrorCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL.getCode(),
						ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL));
			}
		}
	}
}
