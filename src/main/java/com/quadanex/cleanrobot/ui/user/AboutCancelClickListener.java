/*
 * Dialog click handler for ActivityAbout that only closes the server dialog through
 * dismissServerDialog, whatever button or index is passed; it changes no setting.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.DialogInterface;

class AboutCancelClickListener implements DialogInterface.OnClickListener {
    final ActivityAbout activity;

    AboutCancelClickListener(ActivityAbout about) {
        activity = about;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        activity.dismissServerDialog();
    }
}
