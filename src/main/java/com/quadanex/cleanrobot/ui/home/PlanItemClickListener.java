package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.log.RobotLog;

class PlanItemClickListener implements AdapterView.OnItemClickListener {
    final LinearLayout mapLayout;
    final LinearLayout planLayout;
    final ActivityHome activity;

    /**
     * 点击Item事件.
     * if in EditMode, click to open the plan page to edit the plan;
     * else in MapMode, click Item to start the plan.
     *
     * @param activity   ActivityHome handle
     * @param mapLayout  Map Layout
     * @param planLayout Plan Layout
     */
    PlanItemClickListener(ActivityHome activity, LinearLayout mapLayout, LinearLayout planLayout) {
        this.activity = activity;
        this.mapLayout = mapLayout;
        this.planLayout = planLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RobotLog.info("ActivityHome", "onItemClick : " + position);
        if (this.activity.roomListAdapter.isEditable()) {
            this.activity.roomListAdapter.setEditable(false);
            this.mapLayout.setVisibility(View.VISIBLE);
            this.planLayout.setVisibility(View.GONE);
            // The tapped plan is read by position; the list must still hold that index or get
            // throws.
            CleanPlanInfo.RoomCleanPlan plan = this.activity.roomListAdapter.getPlans().get(position);
            this.activity.startCleanPlanActivity(this.activity.mapText.getText().toString(), plan);
            this.activity.runOnUiDismissRoomCleanDialog();
            return;
        }
        this.activity.showLoadingDialog();
        // Same 10000 ms timeout 0 as the toggle button, armed before the request is sent.
        this.activity.mTimeoutHandler.sendDelayedMessage(0, 10000L);
        // Outside edit mode, sends the tapped plan's id for the current map instead of opening the
        // plan page.
        NativeCaller.UserSelectMapPlan(this.activity.mapApi.getMapHeadId(), this.activity.roomListAdapter.getPlans().get(position).getRoomCleanPlanId(), 1);
    }
}
