/*
 * OK-button listener of the kick-out dialog; it runs the activity's private logout through the
 * static helper.
 */
package com.quadanex.cleanrobot.ui;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final BaseActivity activity;

    LogoutClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BaseActivity.callLogout(activity);
    }
}
