/*
 * A thread whose run only requests a garbage collection. It never reads the stored activity.
 */
package org.evleto.fearnotwords.main;

class GcThread extends Thread {

	final ListViewActivity activity;

	GcThread(ListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		System.gc();
	}
	
}
