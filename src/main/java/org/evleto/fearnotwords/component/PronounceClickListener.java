/*
 * Plays the pronunciation of the word shown in the detail panel. loadSound plays it from local
 * storage when it can; otherwise a toast is shown and a WordSoundDownloader is started with the
 * dialog as listener, and the dialog's onFinished then retries loadSound.
 */
package org.evleto.fearnotwords.component;

import android.view.View;

import org.evleto.fearnotwords.audio.WordSoundDownloader;

class PronounceClickListener implements View.OnClickListener {
	
	final WordQueryDialog queryDialog;
	
	PronounceClickListener(WordQueryDialog dialog) {
		this.queryDialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		CharSequence word = queryDialog.wordView.getText();
		if (!queryDialog.loadSound(queryDialog.soundPool, word)) {
			queryDialog.hostActivity.showToast(
					String.format("正在获取%s的发音...", word), false );
			new WordSoundDownloader(queryDialog.hostActivity.getFilesDir(), word,
					queryDialog);
		}
	}
}
