/*
 * Applies the reply to a quiet mode request using the response stored on ActivityDeviceSetting. On
 * result 0 it toggles the quiet switch when pendingAction is 6. It then saves the quiet start and
 * end in the cleanRobot preferences as minutes of the day and shows them, formatted, in the two
 * time text views. Any other result shows only a failure toast, and pendingAction is reset to 0 in
 * both cases.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.TimePickerUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;

class QuietTimeResultTask implements Runnable {
    final ActivityDeviceSetting activity;

    QuietTimeResultTask(ActivityDeviceSetting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.response.getResult() == 0) {
            if (this.activity.pendingAction == 6) {
                // With action 6 the switch is flipped from its current state, the time layout is
                // shown only when the switch ends up on, and quietEnable is saved as 1 or 0 to
                // match.
                int enable;
                if (this.activity.quietSwitch.isChecked()) {
                    this.activity.quietSwitch.setChecked(false);
                    this.activity.quietTimeLayout.setVisibility(View.GONE);
                    enable = 0;
                } else {
                    this.activity.quietSwitch.setChecked(true);
                    this.activity.quietTimeLayout.setVisibility(View.VISIBLE);
                    enable = 1;
                }
                SharedPreferencesUtils.putInt(this.activity.context, "cleanRobot", "quietEnable", enable);
            }
            // For 22:30 this gives 22 * 60 + 30 = 1350; the end value uses the same formula.
            int start = (this.activity.quietStartHour * 60) + this.activity.quietStartMinute;
            int end = (this.activity.quietEndHour * 60) + this.activity.quietEndMinute;
            SharedPreferencesUtils.putInt(this.activity.context, "cleanRobot", "quietStart", start);
            SharedPreferencesUtils.putInt(this.activity.context, "cleanRobot", "quietEnd", end);
            TextView startText = this.activity.quietTimeStartText;
            startText.setText(TimePickerUtils.formatTime(this.activity, this.activity.quietStartHour, this.activity.quietStartMinute));
            TextView endText = this.activity.quietTimeEndText;
            endText.setText(TimePickerUtils.formatTime(this.activity, this.activity.quietEndHour, this.activity.quietEndMinute));
        } else {
            ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.set_failed));
        }
        this.activity.pendingAction = 0;
    }
}
