/*
 * Shows the set-failed string as a toast when posted; it reads the string through the activity's
 * context field each run.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

// 设置失败
class CleanPlanSetFailedToast implements Runnable {
    final ActivityCleanPlan plan;

    CleanPlanSetFailedToast(ActivityCleanPlan plan) {
        this.plan = plan;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(plan).show(plan.context.getString(R.string.set_failed));
    }
}
