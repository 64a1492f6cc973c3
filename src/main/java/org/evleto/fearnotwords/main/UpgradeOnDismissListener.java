/*
 * When the dialog it is attached to is dismissed, it runs activity.checkDatabaseUpdate, so the
 * database check follows closing that dialog.
 */
package org.evleto.fearnotwords.main;

import android.content.DialogInterface;

class UpgradeOnDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    UpgradeOnDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.checkDatabaseUpdate();
    }
}
