/*
 * When the reset screen's confirmation field loses focus, shows the password length tip if its
 * trimmed text is under six characters.
 */
package com.quadanex.cleanrobot.ui.login;

import android.view.View;

import com.quadanex.cleanrobot.R;

class ResetPasswordAgainFocusListener implements View.OnFocusChangeListener {

    final ActivityResetPassword activity;

    ResetPasswordAgainFocusListener(ActivityResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // "abc12 " trims to 5 and shows the tip; the shared text watcher removes it on the
            // next edit.
            String input = activity.passwordAgainEdit.getText().toString().trim();
            if (input.length() < 6) {
                activity.showErrorTip(activity.getResources().getString(R.string.login_password_length));
            }
        }
    }
}
