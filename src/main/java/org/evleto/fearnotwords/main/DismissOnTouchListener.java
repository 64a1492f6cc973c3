/*
 * Closes the loading dialog on touch, but only when no upgrade is running: it calls
 * beforeDialogDismiss first and then stops the loading text animation. Returning false leaves the
 * touch unconsumed.
 */
package org.evleto.fearnotwords.main;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
    final MainHandler handler;

    DismissOnTouchListener(MainHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // During an upgrade the loading dialog cannot be closed by touch.
        if (!handler.activity.upgrading) {
            handler.activity.beforeDialogDismiss();
            handler.activity.loadingDialog.dismiss();
            handler.activity.loadingText.clearAnimation();
        }
        return false;
    }
}
