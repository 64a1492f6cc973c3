/*
 * Runnable posted by notifyVideo that passes false and the parsed AuthResponse to the listener,
 * and does nothing when the listener is null.
 */
package app.command;

import message.AuthResponse;

/**
 * 获取视频播放地址返回结果任务
 * 
 */
final class VideoResultTask implements Runnable {

	private final com.bmob.a.a.j_2 listener;
	private final AuthResponse response;

	VideoResultTask(BaseCommand baseCommand, com.bmob.a.a.j_2 listener, AuthResponse response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(false, response);
		}
	}
}
