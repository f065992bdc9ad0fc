/*
 * Handles the time dialog's cancel button. It dismisses the dialog unless the activity is
 * finishing, sets pendingAction to 7, detaches the picker listener so later picker changes no
 * longer touch the quiet times, and then calls sendQuietMode(true).
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class QuietTimeDialogCancelClickListener implements View.OnClickListener {
    final ActivityDeviceSetting activity;

    QuietTimeDialogCancelClickListener(ActivityDeviceSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.isFinishing()) {
            this.activity.timeSetDialog.dismiss();
        }
        this.activity.pendingAction = 7;
        this.activity.timePicker.setOnTimeChangedListener(null);
        this.activity.sendQuietMode(true);
    }
}
