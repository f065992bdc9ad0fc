/*
 * Negative-button handler for WifiListDialog: it closes the dialog while the activity is alive,
 * then calls the caller's listener if one was given.
 */
package com.quadanex.cleanrobot.dialog;

import android.view.View;

class WifiListDismissClickListener implements View.OnClickListener {

    final WifiListDialog dialog;

    final View.OnClickListener listener;

    WifiListDismissClickListener(WifiListDialog dialog, View.OnClickListener listener){
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Same finishing-activity guard as the other dismissing listeners.
        if (this.dialog.activity != null && !this.dialog.activity.isFinishing()) {
            this.dialog.dialog.dismiss();
        }

        if (this.listener != null){
            this.listener.onClick(v);
        }
    }
}
