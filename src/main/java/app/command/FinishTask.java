/*
 * Runnable posted by notifyResult that reports progress 100 and then the file name and URL to the
 * listener, and does nothing when the listener is null.
 */
package app.command;

/**
 * 上传回调结果任务
 * 
 */
final class FinishTask implements Runnable {

	private final com.bmob.a.a.i_2 listener;
	private final String fileName;
	private final String url;

	FinishTask(BaseCommand baseCommand, com.bmob.a.a.i_2 listener, String fileName, String url) {
		this.listener = listener;
		this.fileName = fileName;
		this.url = url;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(100);
			listener.a(fileName, url);
		}
	}
}
