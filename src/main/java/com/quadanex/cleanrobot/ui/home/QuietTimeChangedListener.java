/*
 * Copies each time picker change into either the quiet start fields or the quiet end fields of
 * ActivityDeviceSetting. The editingQuietStart flag picks which pair is written, so it has to be
 * set before the picker reports changes.
 */
package com.quadanex.cleanrobot.ui.home;

import android.widget.TimePicker;

import com.mivevo.log.RobotLog;

class QuietTimeChangedListener implements TimePicker.OnTimeChangedListener {
    final ActivityDeviceSetting activity;

    QuietTimeChangedListener(ActivityDeviceSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
        // Only one pair is written per change, and the other pair keeps its last value.
        if (this.activity.editingQuietStart) {
            this.activity.quietStartHour = hourOfDay;
            this.activity.quietStartMinute = minute;
            RobotLog.info("ActivityDeviceSetting", "onTimeChanged start");
            return;
        }
        this.activity.quietEndHour = hourOfDay;
        this.activity.quietEndMinute = minute;
        RobotLog.info("ActivityDeviceSetting", "onTimeChanged end");
    }
}
