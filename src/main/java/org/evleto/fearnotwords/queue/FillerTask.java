/*
 * Background step that inserts review markers, rewinds the queue to its first card, then runs the
 * optional callback.
 */
package org.evleto.fearnotwords.queue;

class FillerTask implements Runnable {
	final QueueFiller filler;

	FillerTask(QueueFiller filler) {
		this.filler = filler;
	}

	@Override
	public void run() {
		filler.padQueue();
		filler.queue.index = 0;
		filler.queue.current = filler.queue.words.get(filler.queue.index);

		if (filler.callback != null) {
			filler.callback.run();
		}
	}
}
