/*
 * Turns the result code of the reset screen's response into an error tip. Only four codes are
 * handled, so any other nonzero result shows nothing.
 */
package com.quadanex.cleanrobot.ui.login;

import com.quadanex.cleanrobot.R;

class ResetErrorTask implements Runnable {

    final ActivityResetPassword activity;

    ResetErrorTask(ActivityResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The code is read when the handler runs this task after onResetFailed posts it, so the
        // tip matches the response held at that moment.
        switch (activity.response.getResult()) {
            case 10008:
                activity.showErrorTip(activity.getResources().getString(R.string.login_user_not_exists));
                break;
            case 10010:
                activity.showErrorTip(activity.getResources().getString(R.string.login_password_error_limit));
                break;
            case 10011:
                activity.showErrorTip(activity.getResources().getString(R.string.login_error_code_input_again));
                break;
            case 10012:
                activity.showErrorTip(activity.getResources().getString(R.string.login_error_code_not_exist));
                break;
        }
    }
}
