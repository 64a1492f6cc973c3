/*
 * Runs updateBlurredBackground on its own thread as soon as constructed, holding the fragment's
 * monitor so workers for one fragment refresh blurredBitmap one at a time.
 */
package org.evleto.fearnotwords.component;

import android.graphics.Bitmap;

class BlurWorkerThread extends Thread {

	private Bitmap bitmap = null;
	final BaseDialogFragment owner;

	public BlurWorkerThread(BaseDialogFragment owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
		super.start();
	}

	@Override
	public void run() {
		synchronized (owner) {
			owner.updateBlurredBackground(bitmap);
		}
		super.run();
	}
}
