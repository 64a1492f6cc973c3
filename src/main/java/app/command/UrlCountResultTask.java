package app.command;

/**
 * 获取文件Url返回结果任务
 * 
 */
final class UrlCountResultTask implements Runnable {

	private final com.bmob.a.a.d_2 listener;
	private final String url;
	private final int count;

	UrlCountResultTask(BaseCommand baseCommand, com.bmob.a.a.d_2 listener, String url, int count) {
		this.listener = listener;
		this.url = url;
		this.count = count;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(url, count);
		}
	}
}
