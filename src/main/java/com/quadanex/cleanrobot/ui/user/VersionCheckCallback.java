/*
 * Handles the phone tap from HelpDetailAdapter. On API 23 and later, where dangerous permissions
 * are granted at run time, it goes through checkCallPermissionAndDial; on older versions it calls
 * callPhone directly.
 */
package com.quadanex.cleanrobot.ui.user;

import android.os.Build;

import com.quadanex.cleanrobot.adapter.HelpDetailAdapter;

class VersionCheckCallback implements HelpDetailAdapter.OnPhoneClickListener {
    final ActivityHelpDetail activity;

    VersionCheckCallback(ActivityHelpDetail detail) {
        activity = detail;
    }

    public void onPhoneClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.checkCallPermissionAndDial();
        } else {
            activity.callPhone();
        }
    }
}
