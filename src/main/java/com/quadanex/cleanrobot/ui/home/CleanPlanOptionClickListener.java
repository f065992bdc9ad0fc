package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class CleanPlanOptionClickListener implements View.OnClickListener {
    final ActivityCleanPlan plan;
    final byte roomId;

    CleanPlanOptionClickListener(ActivityCleanPlan activityCleanPlan, byte roomId) {
        this.plan = activityCleanPlan;
        this.roomId = roomId;
    }

    @Override
    public void onClick(View v) {
        // Closes the option popup if present, then opens the custom name dialog for this room.
        if (this.plan.popupWindow != null) {
            this.plan.popupWindow.dismiss();
        }
        this.plan.showCustomRoomDialog(this.roomId);
    }
}
