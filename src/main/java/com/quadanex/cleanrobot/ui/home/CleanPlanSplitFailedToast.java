/*
 * Shows the clean-plan split-failed string as a toast when posted, resolving the text through the
 * activity's context field.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class CleanPlanSplitFailedToast implements Runnable {
    final ActivityCleanPlan plan;

    CleanPlanSplitFailedToast(ActivityCleanPlan plan) {
        this.plan = plan;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(plan).show(plan.context.getString(R.string.clean_plan_split_failed));
    }
}
