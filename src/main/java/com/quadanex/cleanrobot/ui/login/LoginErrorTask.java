/*
 * Turns the result code of the login screen's current response into an error tip through
 * showErrorTip, reading the code at the moment the task runs.
 */
package com.quadanex.cleanrobot.ui.login;

import com.quadanex.cleanrobot.R;

class LoginErrorTask implements Runnable {

    final ActivityLogin activity;

    LoginErrorTask(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (activity.response.getResult()) {
            case 10020:
                activity.showErrorTip(activity.getString(R.string.login_get_code_limit));
                break;
            case 10008:
                activity.showErrorTip(activity.getString(R.string.login_user_not_exists));
                break;
            // 10003 falls through to 10002, so both codes show the same password error. Codes not
            // listed here, including 0, show no tip.
            case 10003:
            case 10002:
                activity.showErrorTip(activity.getString(R.string.login_password_error));
                break;
            case 10010:
                activity.showErrorTip(activity.getString(R.string.login_password_error_limit));
                break;
            case 10011:
                activity.showErrorTip(activity.getString(R.string.login_error_code_input_again));
                break;
            case 10012:
                activity.showErrorTip(activity.getString(R.string.login_error_code_not_exist));
                break;
            case 10017:
                activity.showErrorTip(activity.getString(R.string.login_get_code_limit_in_minute));
                break;
            case 13002:
                activity.showErrorTip(activity.getString(R.string.login_invalid_request_parameter));
                break;
        }
    }
}
