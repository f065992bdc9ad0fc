/*
 * Positive-button handler for WifiListDialog that passes the click on and leaves the dialog open.
 */
package com.quadanex.cleanrobot.dialog;

import android.view.View;

class WifiListForwardClickListener implements View.OnClickListener {

    final WifiListDialog dialog;

    final View.OnClickListener listener;

    WifiListForwardClickListener(WifiListDialog dialog, View.OnClickListener listener){
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A null listener makes the click do nothing.
        if (this.listener != null){
            this.listener.onClick(v);
        }
    }
}
