/*
 * When the register screen's account field loses focus, shows a length tip if its trimmed text is
 * shorter than six characters; gaining focus does nothing.
 */
package com.quadanex.cleanrobot.ui.login;

import android.view.View;

import com.quadanex.cleanrobot.R;

class RegisterAccountFocusListener implements View.OnFocusChangeListener {

    final ActivityRegister activity;

    RegisterAccountFocusListener(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Trimming comes first, so "  abc  " counts as 3 and triggers the tip; six or more
            // characters leave any existing tip in place.
            String input = activity.accountEdit.getText().toString().trim();
            if (input.length() < 6) {
                activity.showErrorTip(activity.getString(R.string.login_account_length));
            }
        }
    }
}
