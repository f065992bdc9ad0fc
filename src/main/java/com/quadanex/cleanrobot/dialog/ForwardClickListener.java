/*
 * Positive-button handler for CustomRoomDialog that only passes the click on and leaves the dialog
 * open.
 */
package com.quadanex.cleanrobot.dialog;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {


    final CustomRoomDialog dialog;

    final View.OnClickListener listener;

    ForwardClickListener(CustomRoomDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    public void onClick(View v) {
        // A null listener makes the click do nothing.
        if (this.listener != null){
            this.listener.onClick(v);
        }
    }
}
