/*
 * When the time dialog is cancelled, pendingAction goes back to 0 and the picker listener is
 * detached; unlike the cancel button, no quiet mode request is sent.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.DialogInterface;

class QuietTimeDialogCancelListener implements DialogInterface.OnCancelListener {
    final ActivityDeviceSetting activity;

    QuietTimeDialogCancelListener(ActivityDeviceSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.pendingAction = 0;
        this.activity.timePicker.setOnTimeChangedListener(null);
    }
}
