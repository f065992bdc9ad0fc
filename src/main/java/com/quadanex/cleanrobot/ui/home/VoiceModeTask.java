/*
 * Applies the device's reply to a voice setting request on the settings screen. On success with
 * pendingAction 2, the voice switch is flipped and the mode is saved as 0 or 1. The volume row is
 * dimmed and its bar disabled when voice turns off, and both are restored when it turns on. On
 * failure a set-failed toast is shown, and for pendingAction 3 the volume is put back.
 * pendingAction is then reset to 0.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;

class VoiceModeTask implements Runnable {
    final ActivityDeviceSetting setting;

    VoiceModeTask(ActivityDeviceSetting activityDeviceSetting) {
        this.setting = activityDeviceSetting;
    }

    @Override
    public void run() {
        if (this.setting.response.getResult() == 0) {
            if (this.setting.pendingAction == 2) {
                if (this.setting.voiceSwitch.isChecked()) {
                    // An alpha of 0.35 greys out the volume row to match its disabled bar; 1.0
                    // below restores full opacity.
                    this.setting.voiceCtrlLayout.setAlpha(0.35f);
                    this.setting.voiceSeekBar.setEnabled(false);
                    this.setting.voiceSwitch.setChecked(false);
                    SharedPreferencesUtils.putInt(this.setting.context, "cleanRobot", "voiceMode", 0);
                } else {
                    this.setting.voiceCtrlLayout.setAlpha(1.0f);
                    this.setting.voiceSeekBar.setEnabled(true);
                    this.setting.voiceSwitch.setChecked(true);
                    SharedPreferencesUtils.putInt(this.setting.context, "cleanRobot", "voiceMode", 1);
                }
            }
        } else {
            // Restore the previous volume when setting it failed; the bar is zero-based, as in
            // loadSettingsToViews, so volume 10 is progress 9
            if (this.setting.pendingAction == 3) {
                this.setting.voiceSeekBar.setProgress(this.setting.volume - 1);
                // The previous volume, not the value the bar was moved to, is written back to
                // preferences.
                SharedPreferencesUtils.putInt(this.setting.context, "cleanRobot", "volume", this.setting.volume);
            }
            ToastUtils.getInstance(this.setting.context).show(this.setting.getString(R.string.set_failed));
        }
        this.setting.pendingAction = 0;
    }
}
