/*
 * Waits three seconds on its own thread, then starts another random track; an interrupt during the
 * wait cancels it.
 */
package org.evleto.fearnotwords.audio;

class DelayedReplay implements Runnable {
	final MusicPlayer owner;
	
	DelayedReplay(MusicPlayer owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(3000);			
			owner.playRandomTrack();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
