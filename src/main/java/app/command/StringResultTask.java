/*
 * Runnable posted by GetDataCommand for slicing result 3 that hands the temp file name to the
 * listener when it is non-null.
 */
package app.command;

/**
 * 切片文件名称结果任务
 * 
 */
final class StringResultTask implements Runnable {

	private final com.bmob.a.a.g_2 listener;
	private final String tempFile;

	StringResultTask(BaseCommand baseCommand, com.bmob.a.a.g_2 listener, String tempFile) {
		this.listener = listener;
		this.tempFile = tempFile;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(tempFile);
		}
	}
}
