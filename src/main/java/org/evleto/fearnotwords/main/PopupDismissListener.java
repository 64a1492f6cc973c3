/*
 * Any touch on the view this is attached to dismisses aboutDialog. Returning false leaves the
 * touch unconsumed.
 */
package org.evleto.fearnotwords.main;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissListener implements View.OnTouchListener {
    final MainActivity activity;

    PopupDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.aboutDialog.dismiss();
        return false;
    }
}
