package app.command;

/**
 * 上传回调结果任务
 * 
 */
final class FinishTask implements Runnable {

	private final com.bmob.a.a.i_2 listener;
	private final String text;
	private final String extra;

	FinishTask(BaseCommand baseCommand, com.bmob.a.a.i_2 listener, String text, String extra) {
		this.listener = listener;
		this.text = text;
		this.extra = extra;
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.a(100);
			listener.a(text, extra);
		}
	}
}
