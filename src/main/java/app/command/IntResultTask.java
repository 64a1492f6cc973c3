package app.command;

/**
 * 切片任务整数结果任务
 * 
 */
final class IntResultTask implements Runnable {

	private final com.bmob.a.a.g_2 listener;
	private final int priority;

	IntResultTask(BaseCommand baseCommand, com.bmob.a.a.g_2 listener, int priority) {
		this.listener = listener;
		this.priority = priority;
	}

	@Override
	public final void run() {
		if (listener != null) {
			// The byte priority is sign-extended to int, so 0xFF arrives as -1.
			listener.a(priority);
		}
	}
}
