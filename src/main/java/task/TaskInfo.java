package task;

import android.content.Context;

import message.EventRecord;

/**
 * 一条待上报的传输任务（task表的一行）
 */
public final class TaskInfo {
	/**
	 * TransferClient passes the session's start time in milliseconds as the id.
	 */
	private final long taskId;
	private final int state;
	private final EventRecord event;

	public TaskInfo(Context context, long taskId, int state, int count, EventRecord event) {
		this.taskId = taskId;
		this.state = state;
		this.event = event;
	}

	public long getTaskId() {
		return taskId;
	}

	public int getState() {
		return state;
	}

	public EventRecord getEvent() {
		return event;
	}
}
