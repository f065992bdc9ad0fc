/*
 * Positive-button handler for RobotDialog that can dismiss the dialog and then runs the caller's
 * listener.
 */
package com.quadanex.cleanrobot.dialog;

import android.view.View;

class ConditionalDismissClickListener implements View.OnClickListener {

    final RobotDialog dialog;

    final boolean dismissOnClick;

    final View.OnClickListener listener;


    ConditionalDismissClickListener(RobotDialog dialog, boolean dismissOnClick, View.OnClickListener listener) {
        this.dialog = dialog;
        this.dismissOnClick = dismissOnClick;
        this.listener = listener;
    }

    public void onClick(View v) {
        // Dismisses only when asked to and while the activity is not finishing; the caller's
        // listener still runs either way.
        if (this.dismissOnClick &&this.dialog.activity != null && !this.dialog.activity.isFinishing()) {
            this.dialog.dialog.dismiss();
        }

        if (this.listener != null){
            this.listener.onClick(v);
        }
    }
}
