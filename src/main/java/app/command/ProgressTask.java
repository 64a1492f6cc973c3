/*
 * Runnable posted from UploadCommand that passes a progress value to the listener's a method, and
 * skips a null listener.
 */
package app.command;

/**
 * 更新进度任务
 * 
 */
final class ProgressTask implements Runnable {

	private final com.bmob.a.a.i_2 listener;
	private final int progress;

	ProgressTask(BaseCommand baseCommand, com.bmob.a.a.i_2 listener, int progress) {
		this.listener = listener;
		this.progress = progress;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(progress);
		}
	}
}
