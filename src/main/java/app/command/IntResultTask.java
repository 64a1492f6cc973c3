package app.command;

/**
 * 切片任务整数结果任务
 * 
 */
final class IntResultTask implements Runnable {

	private final com.bmob.a.a.g_2 listener;
	private final int count;

	IntResultTask(BaseCommand BaseCommand, com.bmob.a.a.g_2 listener, int count) {
		this.listener = listener;
		this.count = count;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(count);
		}
	}
}
