/*
 * Completion listener for the activity's SoundPool. It starts playback of a sample as soon as it
 * has loaded, so word sounds requested by playWordSound are heard once they are ready.
 */
package org.evleto.fearnotwords.main;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

	final BaseSoundActivity activity;

	SoundLoadListener(BaseSoundActivity activity) {
		super();
		this.activity = activity;
	}

	// Plays any loaded sample except the three built-in sounds
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// The built-in samples load at startup and are skipped here, so they play only through
		// explicit calls.
		if ((sampleId != activity.spaceSoundId)
				&& (sampleId != activity.secondSoundId)
				&& (sampleId != activity.thirdSoundId))
			soundPool.play(sampleId, 1.0F, 1.0F, 1, 0, 1.0F);
	}
}
