/*
 * On every text change, clears the find-password code screen's error tip and re-evaluates its next
 * button; the before and after callbacks do nothing.
 */
package com.quadanex.cleanrobot.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class FindPasswordTextWatcher implements TextWatcher {

    final ActivityFindPasswordCode activity;

    FindPasswordTextWatcher(ActivityFindPasswordCode activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.clearErrorTip();
        activity.updateNextButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
