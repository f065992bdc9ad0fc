/*
 * On every text change, clears the login screen's error tip and rechecks its login button; the
 * before and after callbacks are empty.
 */
package com.quadanex.cleanrobot.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher {

    final ActivityLogin activity;

    LoginTextWatcher(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.clearErrorTip();
        activity.updateLoginButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
