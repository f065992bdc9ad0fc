/*
 * Sets the auto-upgrade switch from a number: any positive value checks it, while 0 or a negative
 * value unchecks it.
 */
package com.quadanex.cleanrobot.ui.home;

class SwitchCheckedRunnable implements Runnable {
    final ActivityDeviceSetting settings;
    final int enabled;

    SwitchCheckedRunnable(ActivityDeviceSetting settings, int enabled) {
        this.settings = settings;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        settings.autoUpgradeSwitch.setChecked(enabled > 0);
    }
}
