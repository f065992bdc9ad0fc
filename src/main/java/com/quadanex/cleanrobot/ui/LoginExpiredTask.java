/*
 * Posted after handleUserExpired logs out; it shows a toast saying the login has expired, through
 * the application context.
 */
package com.quadanex.cleanrobot.ui;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class LoginExpiredTask implements Runnable {
    final BaseActivity activity;

    LoginExpiredTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(activity.context).show(activity.getResources().getString(R.string.login_user_expired));
    }
}
