package app.command;

/**
 * 获取文件Url返回结果任务
 * 
 */
final class UrlResultTask implements Runnable {

	private final com.bmob.a.a.d_2 listener;
	private final String url;

	UrlResultTask(BaseCommand baseCommand, com.bmob.a.a.d_2 listener, String url) {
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
