/*
 * Posts message 1 to the fragment's blur handler about every 16 ms (1000/60 in integer maths)
 * until the fragment's ticker points elsewhere or the thread is interrupted.
 */
package org.evleto.fearnotwords.component;

class BlurTickerThread extends Thread {

	final BaseDialogFragment owner;

	public BlurTickerThread(BaseDialogFragment owner) {
		this.owner = owner;
		owner.ticker = this;
		super.start();
	}

	@Override
	public void run() {
		while (owner.ticker == this) {
			owner.blurHandler.sendEmptyMessage(1);
			try {
				Thread.sleep(1000 / 60);
			} catch (InterruptedException e) {
				break;
			}
		}

		System.gc();
	}

}
