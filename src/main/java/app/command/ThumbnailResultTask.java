package app.command;

/**
 * 缩略图返回结果任务
 * 
 */
final class ThumbnailResultTask implements Runnable {

	private final com.bmob.a.a.h_2 listener;
	private final String key;
	private final String value;

	ThumbnailResultTask(BaseCommand BaseCommand, com.bmob.a.a.h_2 listener, String key, String value) {
		this.listener = listener;
		this.key = key;
		this.value = value;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(key, value);
		}
	}
}
