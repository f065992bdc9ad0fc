package com.quadanex.cleanrobot.ui.home.plan;

import android.view.View;

/**
 * Every click, whatever the view, asks the robot to delete the selected plan.
 */
class PlanListClickListener implements View.OnClickListener {
    final ActivityPlanList activity;

    PlanListClickListener(ActivityPlanList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.requestDeleteSelectedPlan();
    }
}
