/*
 * Runnable posted by notifyError that passes the stored code and message to the listener's a
 * method, and skips a null listener.
 */
package app.command;

/**
 * 返回错误结果任务
 * 
 */
final class ErrorTask implements Runnable {

	private final com.bmob.a.a.a_2 listener;
	private final int code;
	private final String message;

	ErrorTask(BaseCommand baseCommand, com.bmob.a.a.a_2 listener, int code, String message) {
		this.listener = listener;
		this.code = code;
		this.message = message;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(code, message);
		}
	}
}
