package org.evleto.fearnotwords.component;

import android.view.View;

/**
 * Blurs the background again when the dialog's size differs from the one last blurred.
 */
class DialogLayoutChangeListener implements View.OnLayoutChangeListener {
	final BaseDialogFragment owner;

	DialogLayoutChangeListener(BaseDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		// Moving the dialog without resizing does not blur again; only a change of width or height
		// against the last blurred size does.
		if (right - left != owner.blurredWidth || bottom - top != owner.blurredHeight) {
			owner.refreshBlur();
		}
	}
}
