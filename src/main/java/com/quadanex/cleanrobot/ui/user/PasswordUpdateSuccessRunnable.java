/*
 * Shows a success toast, wipes the user_info preferences, resets native user info with
 * SetUserInfo(0, ""), then starts ActivityLogin. Both the stored and the native user data are
 * cleared before the login screen starts. The change-password activity itself is not finished
 * here.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;

class PasswordUpdateSuccessRunnable implements Runnable {
    final ActivityChangePassword activity;

    PasswordUpdateSuccessRunnable(ActivityChangePassword password) {
        activity = password;
    }

    public void run() {
        ToastUtils.getInstance(activity.context).show(activity.getResources().getString(R.string.login_update_password_success));
        SharedPreferencesUtils.clearAll(activity, "user_info");
        NativeCaller.SetUserInfo(0, "");
        Intent intent = new Intent(activity, ActivityLogin.class);
        activity.startActivity(intent);
    }
}
