/*
 * On every text change, clears the register screen's error tip and re-evaluates its submit button;
 * the before and after callbacks do nothing.
 */
package com.quadanex.cleanrobot.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterTextWatcher implements TextWatcher {

    final ActivityRegister activity;

    RegisterTextWatcher(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.clearErrorTip();
        activity.updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
