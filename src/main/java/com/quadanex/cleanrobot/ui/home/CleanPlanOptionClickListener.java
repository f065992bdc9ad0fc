package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class CleanPlanOptionClickListener implements View.OnClickListener {
    final ActivityCleanPlan plan;
    final byte planType;

    CleanPlanOptionClickListener(ActivityCleanPlan activityCleanPlan, byte b) {
        this.plan = activityCleanPlan;
        this.planType = b;
    }

    @Override
    public void onClick(View v) {
        // Closes the option popup if present, then opens room selection for this plan type.
        if (this.plan.popupWindow != null) {
            this.plan.popupWindow.dismiss();
        }
        this.plan.showCustomRoomDialog(this.planType);
    }
}
