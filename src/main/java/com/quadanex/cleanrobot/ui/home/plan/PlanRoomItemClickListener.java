/*
 * Handles a tap in the plan picker of the plan settings screen: it hides the plan dialog and reads
 * the tapped room plan from the list given at construction. It then stores the plan's id in the
 * activity, shows its name in the plan label and marks it current in the plan adapter.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.view.View;
import android.widget.AdapterView;

import com.quadanex.cleanrobot.R;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.log.RobotLog;

import java.util.List;

class PlanRoomItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityPlanSetting activity;
    final List planList;

    PlanRoomItemClickListener(ActivityPlanSetting activity, List planList) {
        this.activity = activity;
        this.planList = planList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RobotLog.info("ActivityPlanSetting", "onItemClick : " + position);
        this.activity.hidePlanDialog();
        CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) this.planList.get(position);
        if (plan != null) {
            this.activity.mPlanId = plan.getRoomCleanPlanId();
            String planName = plan.getPlanName();
            // Plan id 1 shows the localized all-plans text instead of its stored name. This
            // matches the label the map picker sets when it resets the plan to 1.
            if (this.activity.mPlanId == 1) {
                planName = this.activity.context.getString(R.string.home_clean_plan_all);
            }

            this.activity.planText.setText(planName);
            this.activity.planAdapter.setCurrentPlanId(this.activity.mPlanId);
        }
    }
}
