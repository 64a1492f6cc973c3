package task;

/**
 * 上传请求的状态码（Request.setState）
 */
public final class TaskState {
	/**
	 * Values start at 1, so 0 matches none of these states.
	 */
	public static final int UPLOADING = 1;
	public static final int FAILED = 2;
	public static final int FINISHED = 3;
}
