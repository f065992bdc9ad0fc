/*
 * Shows the set-success string as a toast when posted, using the clean-plan activity both as toast
 * context and string source.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

// 弹出成功吐司
class CleanPlanSetSuccessToast implements Runnable {
    final ActivityCleanPlan plan;

    CleanPlanSetSuccessToast(ActivityCleanPlan plan) {
        this.plan = plan;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(plan).show(plan.context.getString(R.string.set_success));
    }
}
