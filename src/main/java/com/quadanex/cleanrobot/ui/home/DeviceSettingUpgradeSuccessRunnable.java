/*
 * On upgrade success, shows a toast and returns to the device list.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.utils.ToastUtils;

    class DeviceSettingUpgradeSuccessRunnable implements Runnable {
        final ActivityDeviceSetting setting;

        DeviceSettingUpgradeSuccessRunnable(ActivityDeviceSetting setting) {
            this.setting = setting;
        }

        @Override
        public void run() {
            ToastUtils.getInstance(setting.context).show(setting.getString(R.string.setting_upgrade_success));
            Intent intent = new Intent(setting, ActivityDeviceList.class);
            // With CLEAR_TOP, if a device list activity is already in the task, the activities
            // above it are closed and that one is brought forward instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setting.startActivity(intent);
            // Finishing also removes this settings screen itself.
            setting.finish();
        }
    }
