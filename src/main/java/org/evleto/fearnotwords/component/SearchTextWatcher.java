package org.evleto.fearnotwords.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Starts a search for the input's text on each change.
 */
class SearchTextWatcher implements TextWatcher {
	final WordQueryDialog host;

	SearchTextWatcher(WordQueryDialog host) {
		this.host = host;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit starts its own thread, so searches for successive texts may overlap and
		// finish in any order.
		new WordSearchThread(host, s.toString()).start();
	}
}
