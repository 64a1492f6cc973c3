/*
 * Handed to WordQueue by LoadSelectedWordsTask; when run, it posts -3 so showProgress marks the
 * activity ready.
 */
package org.evleto.fearnotwords.main;

class SelectedDoneCallback implements Runnable {
final LoadSelectedWordsTask task;
	
	SelectedDoneCallback( LoadSelectedWordsTask task){
		super();
		this.task=task;
	}
	

	
	public void run() {
		task.postProgress(-3);
	}
}
