/*
 * When run, sets the plan settings screen's map label to the string captured at construction.
 */
package com.quadanex.cleanrobot.ui.home.plan;

class PlanNameUpdater implements Runnable {
    final ActivityPlanSetting activity;
    final String text;

    PlanNameUpdater(ActivityPlanSetting activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        this.activity.mapText.setText(this.text);
    }
}
