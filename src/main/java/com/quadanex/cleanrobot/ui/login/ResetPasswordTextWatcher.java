/*
 * Shared by both password fields of the reset screen: a change in either one clears the tip and
 * rechecks the complete button against both fields' current text.
 */
package com.quadanex.cleanrobot.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class ResetPasswordTextWatcher implements TextWatcher {

    final ActivityResetPassword activity;

    ResetPasswordTextWatcher(ActivityResetPassword activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.clearErrorTip();
        activity.updateCompleteButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
