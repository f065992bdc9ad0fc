/*
 * Handles confirmation of the nick name dialog in ActivityDeviceSetting. It checks the typed name
 * and, if it is acceptable, sends it with the device id using command 2023.
 */
package com.quadanex.cleanrobot.ui.home;

import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;

import java.util.ArrayList;

class NickNameClickListener implements View.OnClickListener {
    NickNameClickListener(ActivityDeviceSetting setting) {
        this.setting = setting;
    }

    public void onClick(View v) {
        // Stored in setting.pendingValue before any check, so that field holds even a rejected
        // name. Null or empty input only shows a toast and sends nothing.
        setting.pendingValue = setting.nickNameDialog.getInputText();
        if (TextUtils.isEmpty(setting.pendingValue)) {
            ToastUtils.getInstance(setting.context).show(setting.getString(R.string.setting_nick_name_not_null));
        } else {
            // Only names that contain no unsupported characters are sent to the device
            if (setting.pendingValue.equals(setting.filterInvalidChars(setting.pendingValue))) {
                // The preference flag is written before the command is sent, so it is set whatever
                // the device answers.
                SharedPreferencesUtils.putBoolean(setting, "robot_device_list", "robot_device_name", true);
                ArrayList<String> param = NativeCallManager.getInstance().getParamBuffer();
                // Parameters go in this order: the device id as text first, then the name.
                param.add("" + RuntimeState.deviceId);
                param.add(setting.pendingValue);
                NativeCallManager.getInstance().invokeNative(setting, 2023, param);
            } else
                ToastUtils.getInstance(setting.context).show(setting.getString(R.string.setting_nick_name_not_support));
        }
    }

    final ActivityDeviceSetting setting;
}
