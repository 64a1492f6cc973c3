/*
 * Background pass that folds the current touchZone into each word's mark state. It reads the sizes
 * of groupedWords and writes to markStates, which the UI-thread handler and the adapter also read.
 */
package org.evleto.fearnotwords.main;

/**
 * Applies touchZone to every word key "group:child" and then asks the UI to refresh
 * visibility (message 1).
 */
class SelectionInitThread extends Thread {

	final ListViewActivity activity;

	SelectionInitThread(ListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int groupSize = activity.groupedWords.size();
		for (int i = 0; i < groupSize; i++) {
			int childSize = activity.groupedWords.get(i).size();
			for (int j = 0; j < childSize; j++) {
				String key = i + ":" + j;
				int state = -1;
				if (activity.markStates.get(key) == null)
					;
				else
					state = activity.markStates.get(key);

				// A missing key takes touchZone as is. An existing state is XORed with it, which
				// toggles those bits; e.g. state 1 with zone 3 becomes 2, and the same zone
				// applied twice restores the state.
				if (state == -1) {
					activity.markStates.put(key,
							activity.touchZone);
				} else {
					activity.markStates
							.put(key, state ^ activity.touchZone);
				}
			}
		}
		activity.uiHandler.sendEmptyMessage(1);
	}

}
