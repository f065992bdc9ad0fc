/*
 * Negative-button handler for RobotDialog that always dismisses and then forwards the click.
 */
package com.quadanex.cleanrobot.dialog;

import android.view.View;

class DismissAndForwardClickListener implements View.OnClickListener {

     final RobotDialog dialog;

     final View.OnClickListener listener;


     DismissAndForwardClickListener(RobotDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    public void onClick(View v) {
        // Goes through RobotDialog.dismiss(), which does nothing while the activity is finishing.
        this.dialog.dismiss();

        if (this.listener != null){
            this.listener.onClick(v);
        }
    }
}
