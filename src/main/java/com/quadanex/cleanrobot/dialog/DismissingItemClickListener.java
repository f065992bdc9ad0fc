/*
 * Item-click handler for WifiListDialog: it closes the dialog and then passes the item click on.
 */
package com.quadanex.cleanrobot.dialog;

import android.view.View;
import android.widget.AdapterView;

class DismissingItemClickListener implements AdapterView.OnItemClickListener {

     final WifiListDialog dialog;

     final AdapterView.OnItemClickListener listener;


     DismissingItemClickListener(WifiListDialog dialog, AdapterView.OnItemClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses only while the activity is alive; the caller's listener gets the same parent,
        // view, position and id.
        if (this.dialog.activity != null && !this.dialog.activity.isFinishing()) {
            this.dialog.dialog.dismiss();
        }

        if (this.listener != null){
            // Called after the dismiss, so the listener sees the dialog already closing.
            this.listener.onItemClick(parent,view, position,id);
        }
    }
}
