/*
 * When the register screen's confirmation field loses focus, shows the password length tip if its
 * trimmed text is under six characters.
 */
package com.quadanex.cleanrobot.ui.login;

import android.view.View;

import com.quadanex.cleanrobot.R;

class RegisterPasswordAgainFocusListener implements View.OnFocusChangeListener {

    final ActivityRegister activity;

    RegisterPasswordAgainFocusListener(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // "abcde " trims to 5 and shows the tip; on gaining focus, or with six or more
            // characters, nothing changes.
            String input = activity.passwordAgainEdit.getText().toString().trim();
            if (input.length() < 6) {
                activity.showErrorTip(activity.getString(R.string.login_password_length));
            }
        }
    }
}
