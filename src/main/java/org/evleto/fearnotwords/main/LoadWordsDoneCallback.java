/*
 * Handed to WordQueue by LoadWordsTask; when run, it posts -3, which showProgress treats as ready.
 */
package org.evleto.fearnotwords.main;

class LoadWordsDoneCallback implements Runnable {
	final LoadWordsTask task;
	LoadWordsDoneCallback(LoadWordsTask task){
		this.task=task;
	}


	
	public void run() {
		task.postProgress(-3);
	}

}
