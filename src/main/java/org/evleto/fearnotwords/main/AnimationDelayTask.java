/*
 * Waits off the UI thread for the slide-out layout animation to finish, then sends the prepared
 * message to the activity's uiHandler.
 */
package org.evleto.fearnotwords.main;

import android.os.Message;

class AnimationDelayTask implements Runnable {

	final  ListViewHandler owner;
	private final Message message;

	AnimationDelayTask(ListViewHandler owner, Message message) {
		this.owner=owner;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			// The sleep lasts (1 + delay) × duration; e.g. delay 0.5 with a 400 ms animation gives
			// 600 ms. If the sleep is interrupted, the message is never sent.
			Thread.sleep((long) ((1.0f+owner.activity.slideOutAnimation.getDelay()) * owner.activity.slideOutAnimation.getAnimation()
					.getDuration()));
			owner.activity.uiHandler.sendMessage(message);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
