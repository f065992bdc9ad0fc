/*
 * Reloads the device settings screen after a reset by starting a new instance and finishing the
 * current one.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class DeviceSettingResetRunnable implements Runnable {
    final ActivityDeviceSetting setting;

    DeviceSettingResetRunnable(ActivityDeviceSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(setting.context).show(setting.getString(R.string.setting_reset_ok));
        Intent intent = new Intent(setting.context, ActivityDeviceSetting.class);
        setting.startActivity(intent);
        setting.finish();
        // Called after finish with zero animations so the swap to the new instance shows no
        // transition.
        setting.overridePendingTransition(0, 0);
    }
}
