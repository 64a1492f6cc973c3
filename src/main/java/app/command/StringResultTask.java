package app.command;

/**
 * 切片文件名称结果任务
 * 
 */
final class StringResultTask implements Runnable {

	private final com.bmob.a.a.g_2 listener;
	private final String url;

	StringResultTask(BaseCommand BaseCommand, com.bmob.a.a.g_2 listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(url);
		}
	}
}
