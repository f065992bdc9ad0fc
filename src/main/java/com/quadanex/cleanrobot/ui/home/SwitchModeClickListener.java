package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class SwitchModeClickListener implements View.OnClickListener {
    final ActivityCleanPlan plan;
    /**
     * Fixed when the listener is built, so each mode needs its own listener instance.
     */
    final int mode;

    SwitchModeClickListener(ActivityCleanPlan plan, int mode) {
        this.plan = plan;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; only the stored mode is passed on.
        plan.switchMode(mode);
    }
}
