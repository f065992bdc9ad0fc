package com.quadanex.cleanrobot.ui.home;

import android.content.DialogInterface;

/**
 * Cancelling the dialog only reruns the home screen's runOnUiDismissMapManageDialog.
 */
class HomeCancelListener implements DialogInterface.OnCancelListener {
    final ActivityHome home;

    HomeCancelListener(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        home.runOnUiDismissMapManageDialog();
    }
}
