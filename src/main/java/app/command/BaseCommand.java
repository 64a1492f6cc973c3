/*
 * Default Command whose notify methods wrap a listener and its arguments in a Runnable and post it
 * to the main thread, so subclasses can report results from whichever thread runs start.
 */
package app.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import message.AuthResponse;

import protocol.PacketType;

import socket.Connection;

import protocol.Request;

public class BaseCommand implements Command {
	/** 标识命令是否已经执行完成 */
	protected volatile boolean done = false;

	public static void runOnMainThread(Runnable action) {
		// A new Handler on the main Looper is made per call, and the action runs later, not before
		// this returns.
		new Handler(Looper.getMainLooper()).post(action);
	}

	@Override
	public int getCommandId() {
		return 0;
	}

	@Override
	public void start(Context context, Connection connection, Request request) {
	}

	/**
	 * 提示错误消息
	 */
	public final void notifyError(com.bmob.a.a.a_2 listener, int errorCode, String message) {
		runOnMainThread(new ErrorTask(this, listener, errorCode, message));
	}

	/**
	 * 提示上传成功信息
	 */
	public final void notifyResult(com.bmob.a.a.i_2 listener, String fileName, String url) {
		runOnMainThread(new FinishTask(this, listener, fileName, url));
	}

	/**
	 * 提示视频播放地址与广告
	 */
	public final void notifyVideo(com.bmob.a.a.j_2 listener, AuthResponse result) {
		runOnMainThread(new VideoResultTask(this, listener, result));
	}

	public PacketType getCommandType() {
		return null;
	}

	@Override
	public boolean isDone() {
		// done is volatile, so a value set by a subclass on one thread is seen by isDone callers
		// on other threads.
		return done;
	}

	public void onConnected() {
	}

	@Override
	public void resend() {
	}
}
