/*
 * Copies every time picker change into the plan settings activity's hour and minute fields. It
 * only stores the values and changes nothing on screen.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.widget.TimePicker;

class PlanTimeChangedListener implements TimePicker.OnTimeChangedListener {
    final ActivityPlanSetting activity;

    PlanTimeChangedListener(ActivityPlanSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
        this.activity.hour = hourOfDay;
        this.activity.minute = minute;
    }
}
