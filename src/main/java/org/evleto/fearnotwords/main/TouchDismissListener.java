/*
 * Any touch calls beforeDialogDismiss and then closes versionDialog. Returning false leaves the
 * touch unconsumed.
 */
package org.evleto.fearnotwords.main;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final MainActivity activity;

    TouchDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.beforeDialogDismiss();
        activity.versionDialog.dismiss();
        return false;
    }
}
