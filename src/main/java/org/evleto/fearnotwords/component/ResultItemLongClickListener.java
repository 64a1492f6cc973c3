/*
 * Long-pressing a result row plays that word's pronunciation and falls back to a download when no
 * local sound loads. The press is always consumed.
 */
package org.evleto.fearnotwords.component;

import android.view.View;
import android.widget.AdapterView;

import org.evleto.fearnotwords.audio.WordSoundDownloader;

class ResultItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final WordQueryDialog queryDialog;
	
	ResultItemLongClickListener(WordQueryDialog dialog) {
		this.queryDialog = dialog;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (id > -1) {
			// Takes the same bodies lock that rebuildListItems and the item click listener use
			// around their indexed reads.
			synchronized (queryDialog.bodies) {
				CharSequence word = queryDialog.bodies.get((int)id);
				if (!queryDialog.loadSound(queryDialog.soundPool, word)) {
					queryDialog.hostActivity.showToast(
							String.format("正在获取%s的发音...", word), false );
					new WordSoundDownloader(queryDialog.hostActivity.getFilesDir(), 
							word, queryDialog);
				}
			}
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
