/*
 * Runnable that passes a path and an int value to the listener's two-argument a method when the
 * listener is non-null.
 */
package app.command;

/**
 * 获取文件Url返回结果任务
 * 
 */
final class UrlCountResultTask implements Runnable {

	private final com.bmob.a.a.d_2 listener;
	private final String path;
	private final int progress;

	UrlCountResultTask(BaseCommand baseCommand, com.bmob.a.a.d_2 listener, String path, int progress) {
		this.listener = listener;
		this.path = path;
		this.progress = progress;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(path, progress);
		}
	}
}
