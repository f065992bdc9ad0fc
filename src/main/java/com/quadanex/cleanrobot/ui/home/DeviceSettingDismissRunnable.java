/*
 * Dismisses the update dialog once, if present and the activity is not finishing.
 */
package com.quadanex.cleanrobot.ui.home;

class DeviceSettingDismissRunnable implements Runnable {
    final ActivityDeviceSetting setting;

    DeviceSettingDismissRunnable(ActivityDeviceSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        if (setting.updateDialog != null && !setting.isFinishing()) {
            setting.updateDialog.dismiss();
            // Nulling the field makes later runs skip, so a second post does not dismiss again.
            setting.updateDialog = null;
        }
    }
}
