/*
 * Opens the login screen from the reset success dialog with a plain intent that carries no extras
 * or flags; the reset screen is not finished here.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.view.View;

class GoToLoginListener implements View.OnClickListener {

    final ActivityResetPassword activity;

    GoToLoginListener(ActivityResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 跳转到登录
        Intent intent = new Intent(activity.context, ActivityLogin.class);
        activity.startActivity(intent);
    }
}
