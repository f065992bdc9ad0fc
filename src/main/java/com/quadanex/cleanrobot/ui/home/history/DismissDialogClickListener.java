/*
 * Closes the list screen's deleteDialog when clicked; the null check covers a click before that
 * dialog exists.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    private final ActivityHistory history;

    DismissDialogClickListener(ActivityHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View v) {
        if (history.deleteDialog != null) {
            history.deleteDialog.dismiss();
        }
    }
}
