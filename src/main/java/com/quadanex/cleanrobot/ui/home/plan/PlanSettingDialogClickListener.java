/*
 * Confirms the time dialog: it dismisses the dialog unless the activity is finishing, then
 * refreshes the time text either way.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.view.View;

class PlanSettingDialogClickListener implements View.OnClickListener {
    final ActivityPlanSetting activity;

    PlanSettingDialogClickListener(ActivityPlanSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Dismiss is skipped during finish, but updateTimeText still runs.
        if (!this.activity.isFinishing()) {
            this.activity.timeDialog.dismiss();
        }

        this.activity.updateTimeText();
    }
}
