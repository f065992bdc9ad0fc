/*
 * Acts on the logout reply that handleNetJsonMessage stored in response: result 0 logs out
 * locally, and any other result shows a logout-failed toast.
 */
package com.quadanex.cleanrobot.ui;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class LogoutResultTask implements Runnable {
    final BaseActivity activity;

    LogoutResultTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.response.getResult() == 0) {
            BaseActivity.callLogout(activity);
        } else {
            ToastUtils.getInstance(activity.context).show(activity.getResources().getString(R.string.login_user_logout_failed));
        }
    }
}
