/*
 * Handles the tap that adds a new room cleaning plan. It shows a toast and stops if the cleanRobot
 * preference historyMapEnable is 0, if the activity's areaCleanFlag is not 1, or if five or more
 * plans already exist. Otherwise it takes the room list out of edit mode, shows the map layout
 * instead of the plan layout, opens the plan screen and dismisses the room clean dialog.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.bean.CleanPlanInfo;

import java.util.List;

class AddPlanClickListener implements View.OnClickListener {
    final ActivityHome activity;
    final LinearLayout mapLayout;
    final LinearLayout planLayout;

    AddPlanClickListener(ActivityHome activity, LinearLayout mapLayout, LinearLayout planLayout) {
        this.activity = activity;
        this.mapLayout = mapLayout;
        this.planLayout = planLayout;
    }

    @Override
    public void onClick(View v) {
        // The preference defaults to 1, so a missing key counts as enabled and only a stored 0
        // blocks the tap.
        if (SharedPreferencesUtils.getInt(this.activity.context, "cleanRobot", "historyMapEnable", 1) == 0) {
            ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.home_enable_memory_map_tip));
        } else if (this.activity.areaCleanFlag != 1) {
            ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.home_complete_clean));
        } else {
            List<CleanPlanInfo.RoomCleanPlan> plans = this.activity.roomListAdapter.getPlans();
            // A null list passes the check like an empty one; with 5 plans, size() >= 5 holds, so
            // the toast is shown and no screen opens.
            if (plans != null && plans.size() >= 5) {
                ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.clean_plan_size_limit));
                return;
            }
            this.activity.roomListAdapter.setEditable(false);
            this.mapLayout.setVisibility(View.VISIBLE);
            this.planLayout.setVisibility(View.GONE);
            // The map name text and null are passed where an edit from the plan list passes the
            // tapped RoomCleanPlan.
            this.activity.startCleanPlanActivity(this.activity.mapText.getText().toString(), null);
            this.activity.runOnUiDismissRoomCleanDialog();
        }
    }
}
