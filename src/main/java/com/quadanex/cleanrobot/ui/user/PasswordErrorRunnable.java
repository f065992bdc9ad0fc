/*
 * When run, shows the login_original_password_error string through
 * ActivityChangePassword.showErrorTip, resolving the string at run time.
 */
package com.quadanex.cleanrobot.ui.user;

import com.quadanex.cleanrobot.R;

class PasswordErrorRunnable implements Runnable {
    final ActivityChangePassword activity;

    PasswordErrorRunnable(ActivityChangePassword password) {
        activity = password;
    }

    public void run() {
        activity.showErrorTip(activity.getString(R.string.login_original_password_error));
    }
}
