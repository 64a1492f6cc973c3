/*
 * Starts the queue's marker filling on a new thread.
 */
package org.evleto.fearnotwords.queue;

class QueueFiller {
	final WordQueue queue;
	Runnable callback;

	public QueueFiller(WordQueue queue, Runnable callback) {
		this.queue = queue;
		this.callback = callback;
	}

	/**
	 * Inserts one shared marker every spacing cards, working backward so that earlier indexes
	 * don't shift: 20 cards with spacing 8 gives markers at 12 and 4.
	 */
	final void padQueue() {
		WordCard reviewCard = WordCard.createReviewMarker();
		for (int index = queue.words.size() - queue.spacing; index > 0; index -= queue.spacing) {
			queue.words.add(index, reviewCard);
		}
	}

	public void startAsync() {
		Thread thread = new Thread(new FillerTask(this));
		thread.start();
	}
}
