package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;

/**
 * On a delete request, returns to the map layout, takes the room list out of edit mode, then asks for
 * confirmation.
 */
class MapModeSelectListener implements CleanPlanListAdapter.OnPlanDeleteListener {
    final ActivityHome activity;
    final LinearLayout mapLayout;
    final LinearLayout planLayout;

    MapModeSelectListener(ActivityHome activity, LinearLayout mapLayout, LinearLayout planLayout) {
        this.activity = activity;
        this.mapLayout = mapLayout;
        this.planLayout = planLayout;
    }

    @Override
    public void onDelete(int planId) {
        this.mapLayout.setVisibility(View.VISIBLE);
        this.planLayout.setVisibility(View.GONE);
        this.activity.roomListAdapter.setEditable(false);
        this.activity.roomListAdapter.notifyDataSetChanged();
        this.activity.runOnUiDismissRoomCleanDialog();
        // The dialog gets the id of the plan that was tapped.
        this.activity.showDeletePlanDialog(planId);
    }
}
