/*
 * Plays each sample as soon as SoundPool finishes loading it, at full volume on both channels,
 * once and at normal rate. As a result, every load call in the dialog also plays the sound.
 */
package org.evleto.fearnotwords.component;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	
	final WordQueryDialog queryDialog;
	
	SoundLoadListener(WordQueryDialog dialog) {
		this.queryDialog = dialog;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleID, int status) {
		soundPool.play(sampleID, 1, 1, 1, 0, 1);
	}

}
