/*
 * One-shot hook used when restoring: on the activity's next pre-draw it removes itself, attaches
 * the fragment's pre-draw listener to the dialog tree and cancels that draw pass.
 */
package org.evleto.fearnotwords.component;

import android.view.ViewTreeObserver;

class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final BaseDialogFragment owner;

	BlurPreDrawListener(BaseDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreDraw() {
		owner.activityRoot.getViewTreeObserver().removeOnPreDrawListener(this);
		owner.dialogRoot.getViewTreeObserver().addOnPreDrawListener(owner);
		return false;
	}
}
