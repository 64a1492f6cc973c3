/*
 * Turns the ticker's what-1 messages into blur refreshes on the handler's thread, one per pending
 * activity frame, so the blur is redone only after the activity drew.
 */
package org.evleto.fearnotwords.component;

import android.os.Handler;
import android.os.Message;

class BlurHandlerCallback implements Handler.Callback {
	final BaseDialogFragment owner;

	BlurHandlerCallback(BaseDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (owner.frameCount > 0) {
				owner.frameCount--;
				owner.refreshBlur();
			}
			break;
		}
		return false;
	}
}
