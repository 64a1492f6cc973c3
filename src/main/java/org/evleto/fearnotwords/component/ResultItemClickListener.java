/*
 * Fills the detail panel for the tapped word and slides that panel in, but only when displayWord
 * found the word.
 */
package org.evleto.fearnotwords.component;

import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
	
	final WordQueryDialog queryDialog;
	
	ResultItemClickListener(WordQueryDialog dialog) {
		this.queryDialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The list header has id -1, and other rows carry their index in the adapter data. So id,
		// not position, indexes bodies: the first word sits at position 1 but has id 0.
		if (id > -1) {
			synchronized (queryDialog.bodies) {
				if (queryDialog.displayWord(
						queryDialog.bodies.get((int)id).toString()) ) {
					queryDialog.showResults();
				}
			}
		}
	}
}
