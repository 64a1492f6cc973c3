/*
 * Runnable posted by GetDataCommand for a successful thumbnail reply that passes the file name and
 * URL to the listener when it is non-null.
 */
package app.command;

/**
 * 缩略图返回结果任务
 * 
 */
final class ThumbnailResultTask implements Runnable {

	private final com.bmob.a.a.h_2 listener;
	private final String fileName;
	private final String url;

	ThumbnailResultTask(BaseCommand baseCommand, com.bmob.a.a.h_2 listener, String fileName, String url) {
		this.listener = listener;
		this.fileName = fileName;
		this.url = url;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(fileName, url);
		}
	}
}
