/*
 * When the activity's last response has result 0, it returns -1 (Activity.RESULT_OK) and finishes
 * the plan settings screen; otherwise it does nothing.
 */
package com.quadanex.cleanrobot.ui.home.plan;

class PlanSettingExitRunnable implements Runnable {
    final ActivityPlanSetting activity;

    PlanSettingExitRunnable(ActivityPlanSetting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (0 == this.activity.response.getResult()) {
            this.activity.setResult(-1);
            this.activity.finish();
        }
    }
}
