/*
 * When the new-password field of ActivityChangePassword loses focus, shows a length toast if the
 * trimmed text is shorter than 6 characters; gaining focus does nothing.
 */
package com.quadanex.cleanrobot.ui.user;

import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final ActivityChangePassword activity;

    PasswordFocusListener(ActivityChangePassword password) {
        activity = password;
    }

    public void onFocusChange(View view, boolean flag) {
        if (flag)
            return;
        String passwordText = activity.newPasswordEdit.getText().toString().trim();
        // Only the trimmed length counts: "  abc12 " has length 5 and triggers the toast.
        if (passwordText.length() < 6) {
            ToastUtils.getInstance(activity.context).show(activity.getResources().getString(R.string.login_password_length));
        }
    }
}
