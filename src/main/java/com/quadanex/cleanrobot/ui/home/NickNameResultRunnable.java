/*
 * Applies the reply to a nickname change. On result 0 it shows a success toast, stores
 * settings.pendingValue as the device alias and in the name text, and closes the nickname dialog
 * if one exists.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.ToastUtils;

class NickNameResultRunnable implements Runnable {
    final ActivityDeviceSetting settings;

    NickNameResultRunnable(ActivityDeviceSetting settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        if (settings.response.getResult() == 0) {
            ToastUtils.getInstance(settings.context).show(
                    settings.getString(R.string.setting_nick_name_success));
            RuntimeState.deviceAlias = settings.pendingValue;
            settings.nickNameText.setText(settings.pendingValue);
            if (settings.nickNameDialog != null) {
                settings.nickNameDialog.dismiss();
            }
        } else {
            // On failure the dialog stays open and the alias is unchanged.
            ToastUtils.getInstance(settings.context).show(
                    settings.getString(R.string.setting_nick_name_failed));
        }
    }
}
