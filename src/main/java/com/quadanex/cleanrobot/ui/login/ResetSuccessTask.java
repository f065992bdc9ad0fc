/*
 * Runs through runOnUiThread when a reset reply succeeds: shows a toast, clears the "user_info"
 * preferences and the native user info, then opens the success dialog.
 */
package com.quadanex.cleanrobot.ui.login;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;

class ResetSuccessTask implements Runnable {

    final ActivityResetPassword activity;

    ResetSuccessTask(ActivityResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(activity.context).show(activity.getString(R.string.login_reset_password_success));
        // Both clearing steps run before showSuccessDialog, so they are finished before the dialog
        // can send the user to login.
        SharedPreferencesUtils.clearAll(activity, "user_info");
        NativeCaller.SetUserInfo(0, "");//reset password success, should clear user information.
        activity.showSuccessDialog();
    }
}
