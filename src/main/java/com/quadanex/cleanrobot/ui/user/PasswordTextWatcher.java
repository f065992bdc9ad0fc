/*
 * Clears the ActivityChangePassword error tip on every text change, so a shown error disappears as
 * soon as the user edits; the before and after callbacks do nothing.
 */
package com.quadanex.cleanrobot.ui.user;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {
    final ActivityChangePassword activity;

    PasswordTextWatcher(ActivityChangePassword password) {
        activity = password;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        activity.clearErrorTip();
    }
}
