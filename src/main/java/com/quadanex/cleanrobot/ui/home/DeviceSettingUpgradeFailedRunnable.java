/*
 * On upgrade failure, restores the settings screen state first, then shows the upgrade-failed
 * toast.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class DeviceSettingUpgradeFailedRunnable implements Runnable {
    final ActivityDeviceSetting setting;

    DeviceSettingUpgradeFailedRunnable(ActivityDeviceSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        setting.resetState();
        ToastUtils.getInstance(setting.context).show(setting.getString(R.string.setting_upgrade_failed));
    }
}
