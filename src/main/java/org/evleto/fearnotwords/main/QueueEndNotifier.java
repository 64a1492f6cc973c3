/*
 * When run, sends empty message 7 to the handler of the task's activity.
 */
package org.evleto.fearnotwords.main;

class QueueEndNotifier implements Runnable {
	final LoadWordsTask task;
	
	QueueEndNotifier(LoadWordsTask task){
		this.task=task;
	}


	public void run() {
		task.activity.handler.sendEmptyMessage(7);
	}

}
