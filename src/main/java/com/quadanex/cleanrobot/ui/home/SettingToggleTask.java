/*
 * Applies the device's reply to a pending settings toggle on the settings screen. pendingAction
 * says which setting was sent: 4 for memoryMapSwitch, 5 for carpetTurboSwitch and 8 for
 * cleanContinueSwitch. On success the matching switch is flipped and its new state is saved to the
 * cleanRobot preferences as 0 or 1. On failure a set-failed toast is shown.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.log.RobotLog;

class SettingToggleTask implements Runnable {
    final ActivityDeviceSetting setting;

    SettingToggleTask(ActivityDeviceSetting activityDeviceSetting) {
        this.setting = activityDeviceSetting;
    }

    @Override
    public void run() {
        // The switches change here only when the result is 0.
        if (this.setting.response.getResult() == 0) {
            RobotLog.debug("ActivityDeviceSetting", "CURRENT  TYPE  =" + this.setting.pendingAction);
            // Any other pendingAction value, including 0 when no toggle is pending, changes
            // nothing on success.
            switch (this.setting.pendingAction) {
                case 4:
                    // The new state is the inverse of the current one: checked becomes unchecked
                    // and saves 0, and unchecked becomes checked and saves 1.
                    if (this.setting.memoryMapSwitch.isChecked()) {
                        this.setting.memoryMapSwitch.setChecked(false);
                        SharedPreferencesUtils.putInt(this.setting.context, "cleanRobot", "historyMapEnable", 0);
                        break;
                    } else {
                        this.setting.memoryMapSwitch.setChecked(true);
                        SharedPreferencesUtils.putInt(this.setting.context, "cleanRobot", "historyMapEnable", 1);
                        break;
                    }
                case 5:
                    if (this.setting.carpetTurboSwitch.isChecked()) {
                        this.setting.carpetTurboSwitch.setChecked(false);
                        SharedPreferencesUtils.putInt(this.setting.context, "cleanRobot", "carpetTurboEnable", 0);
                        break;
                    } else {
                        this.setting.carpetTurboSwitch.setChecked(true);
                        SharedPreferencesUtils.putInt(this.setting.context, "cleanRobot", "carpetTurboEnable", 1);
                        break;
                    }
                case 8:
                    if (this.setting.cleanContinueSwitch.isChecked()) {
                        this.setting.cleanContinueSwitch.setChecked(false);
                        SharedPreferencesUtils.putInt(this.setting.context, "cleanRobot", "brokenEnable", 0);
                        break;
                    } else {
                        this.setting.cleanContinueSwitch.setChecked(true);
                        SharedPreferencesUtils.putInt(this.setting.context, "cleanRobot", "brokenEnable", 1);
                        break;
                    }
            }
        } else {
            ToastUtils.getInstance(this.setting.context).show(this.setting.getString(R.string.set_failed));
        }
        // Reset on both paths, so a later reply with no new request pending matches no case.
        this.setting.pendingAction = 0;
    }
}
