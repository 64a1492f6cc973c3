/*
 * When run, sends empty message 7 to the handler of the task's activity, just as QueueEndNotifier
 * does.
 */
package org.evleto.fearnotwords.main;

class SelectedQueueEndNotifier implements Runnable {
	final LoadSelectedWordsTask task;
	
	
	SelectedQueueEndNotifier( LoadSelectedWordsTask task){
		super();
		this.task=task;
	}
	
	public void run() {
		task.activity.handler.sendEmptyMessage(7);
	}
}
