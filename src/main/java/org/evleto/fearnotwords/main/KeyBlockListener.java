/*
 * Returns true for every key, so the dialog treats each key event as handled and keys like Back
 * cannot close it.
 */
package org.evleto.fearnotwords.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyBlockListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    KeyBlockListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
