package org.evleto.fearnotwords.main;

import android.content.DialogInterface;

/**
 * Checks the database update again whenever the dialog it is attached to is dismissed.
 */
class ActivityDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    ActivityDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.checkDatabaseUpdate();
    }
}
