/*
 * Runnable that hands a path to the listener's one-argument a method, and skips a null listener.
 */
package app.command;

/**
 * 获取文件Url返回结果任务
 * 
 */
final class UrlResultTask implements Runnable {

	private final com.bmob.a.a.d_2 listener;
	private final String path;

	UrlResultTask(BaseCommand baseCommand, com.bmob.a.a.d_2 listener, String path) {
		this.listener = listener;
		this.path = path;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(path);
		}
	}
}
