/*
 * Flips the auto-upgrade switch after a device reply and saves the new state in shared
 * preferences, or shows a network toast if the reply failed.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;

class AutoUpgradeToggleRunnable implements Runnable {
    final ActivityDeviceSetting settings;

    AutoUpgradeToggleRunnable(ActivityDeviceSetting settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        if (settings.response.getResult() != 0) {
            ToastUtils.getInstance(settings.context).show(
                    settings.getString(R.string.please_check_net));
            return;
        }

        boolean wasChecked = settings.autoUpgradeSwitch.isChecked();
        // The stored value is the new state: a checked switch becomes unchecked and stores 0, and
        // an unchecked one stores 1.
        int newState = wasChecked ? 0 : 1;
        settings.autoUpgradeSwitch.setChecked(!wasChecked);
        SharedPreferencesUtils.putInt(settings.context,
                "cleanRobot", "autoUpgrade", newState);
    }
}
