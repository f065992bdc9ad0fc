/*
 * After a successful registration, shows a success toast and then finishes the register screen, in
 * that order.
 */
package com.quadanex.cleanrobot.ui.login;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class RegisterSuccessTask implements Runnable {

    final ActivityRegister activity;

    RegisterSuccessTask(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(activity.context).show(activity.getString(R.string.login_register_success));
        activity.finish();
    }
}
