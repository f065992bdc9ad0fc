package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class CleanPlanItemClickListener2 implements View.OnClickListener {
    final ActivityCleanPlan plan;
    /**
     * Fixed when the listener is built, so each plan item needs its own listener instance.
     */
    final int index;

    CleanPlanItemClickListener2(ActivityCleanPlan plan, int index) {
        this.plan = plan;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; only the stored index is passed on.
        plan.switchMode(index);
    }
}
