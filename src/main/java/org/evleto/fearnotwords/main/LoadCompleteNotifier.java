package org.evleto.fearnotwords.main;

/**
 * Passed to WordQueue; sends empty message 7 to the activity handler.
 */
class LoadCompleteNotifier implements Runnable {
	final LoadWordsTask task;
	
	LoadCompleteNotifier(LoadWordsTask task){
		this.task=task;
	}


	public void run() {
		task.activity.handler.sendEmptyMessage(7);
	}

}
