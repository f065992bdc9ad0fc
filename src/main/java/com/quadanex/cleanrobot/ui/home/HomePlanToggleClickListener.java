/*
 * Handles the toggle button on the home plan panel, which acts in one of two ways. If the room
 * list is in edit mode, it leaves edit mode, shows the map layout, opens the all-rooms plan screen
 * with the map name and 2, then dismisses the room clean dialog. Otherwise it shows the loading
 * dialog, queues delayed message 0 on mTimeoutHandler, and asks NativeCaller to select plan 1 on
 * the current map head.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

class HomePlanToggleClickListener implements View.OnClickListener {
    final ActivityHome activity;
    final LinearLayout mapLayout;
    final LinearLayout planLayout;

    HomePlanToggleClickListener(ActivityHome activity, LinearLayout mapLayout, LinearLayout planLayout) {
        this.activity = activity;
        this.mapLayout = mapLayout;
        this.planLayout = planLayout;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.roomListAdapter.isEditable()) {
            this.activity.roomListAdapter.setEditable(false);
            this.mapLayout.setVisibility(View.VISIBLE);
            this.planLayout.setVisibility(View.GONE);
            this.activity.startCleanAllRoomsPlanActivity(this.activity.mapText.getText().toString(), 2);
            this.activity.runOnUiDismissRoomCleanDialog();
            return;
        }
        this.activity.showLoadingDialog();
        this.activity.mTimeoutHandler.sendDelayedMessage(0, 10000L);
        NativeCaller.UserSelectMapPlan(this.activity.mapApi.getMapHeadId(), 1, 1);
    }
}
