/*
 * Handles a pick from a list of room names: it closes the plan screen's popup if one is open, then
 * applies the chosen name to the room this listener was built for, on the map view and through
 * setRoomName.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class CleanPlanItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityCleanPlan plan;
    final List list;
    final byte roomId;

    CleanPlanItemClickListener(ActivityCleanPlan activityCleanPlan, List list, byte roomId) {
        this.plan = activityCleanPlan;
        this.list = list;
        this.roomId = roomId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.plan.popupWindow != null) {
            this.plan.popupWindow.dismiss();
        }
        // The list is raw, so the entry at position must be a String or the cast throws.
        this.plan.robotMapApi.setRoomText((String) this.list.get(position));
        this.plan.setRoomName((String) this.list.get(position), this.roomId);
    }
}
