/*
 * Waits in the same way as AnimationDelayTask, but reaches the animation and uiHandler directly
 * through the activity rather than through a handler's owner field.
 */
package org.evleto.fearnotwords.main;

import android.os.Message;

class DelayedMessageRunnable implements Runnable {

	final ListViewActivity activity;
	private final Message message;

	DelayedMessageRunnable(ListViewActivity activity, Message message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			// The wait is (1 + delay) × duration. An interrupt prints the stack trace and skips
			// the send.
			Thread.sleep((long) ((1.0f + activity.slideOutAnimation.getDelay()) * activity.slideOutAnimation
					.getAnimation().getDuration()));
			activity.uiHandler.sendMessage(message);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
