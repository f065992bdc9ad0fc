/*
 * Applies the time filter chosen among the list screen's first three radio buttons, requests
 * history for that range, then closes deleteDialog. The first checked button wins. With none
 * checked, no request is sent, but the dialog still closes.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.view.View;
import android.widget.RadioButton;

import java.util.Calendar;
import java.util.Date;

class TimeFilterClickListener implements View.OnClickListener {

    private final ActivityHistory history;

    TimeFilterClickListener(ActivityHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View v) {
        long start_time,end_time;
        for (int i = 0; i< 3; i++) {
            RadioButton checkBox = (RadioButton) history.checkBoxes.get(i);
            if(checkBox.isChecked()) {
                if(i == 0) {
                    // Index 0 sends start 0 and an end three calendar days before now, in
                    // milliseconds, at the same time of day. That is now minus 259,200,000 ms
                    // unless a daylight-saving change falls in between.
                    Calendar c = Calendar.getInstance();
                    Date dates = new Date();
                    c.setTime(dates);
                    int day = -3;
                    c.add(Calendar.DATE, day);
                    Date dt = c.getTime();
                    end_time = dt.getTime();
                    start_time = 0;

                    history.requestHistoryRange(start_time, end_time);
                    break;
                } else if(i == 1) {
                    // Index 1 follows the same steps with 30 days back.
                    Calendar c = Calendar.getInstance();
                    Date dates = new Date();
                    c.setTime(dates);
                    int day = -30;
                    c.add(Calendar.DATE, day);
                    Date dt = c.getTime();
                    end_time = dt.getTime();
                    start_time = 0;
                    history.requestHistoryRange(start_time, end_time);
                    break;
                } else if(i == 2) {
                    // Index 2 passes the current time as the end.
                    end_time = System.currentTimeMillis();
                    start_time = 0;

                    history.requestHistoryRange(start_time, end_time);
                    break;
                }
            }
        }

        // Runs whether or not a request was sent.
        if(history.deleteDialog != null) {
            history.deleteDialog.dismiss();
        }
    }
}
