/*
 * Negative-button handler that just closes its CustomRoomDialog.
 */
package com.quadanex.cleanrobot.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final CustomRoomDialog dialog;


    DismissClickListener(CustomRoomDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
