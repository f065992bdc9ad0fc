/*
 * Forwards room events from the robot map view to the clean-plan activity: clicks open the room
 * popup, and selection changes update the activity's record of selected rooms.
 */
package com.quadanex.cleanrobot.ui.home;

import android.util.Log;

import com.quadanex.cleanrobot.R;
import com.mivevo.animation.RobotMapView;

class CleanPlanSplitListener implements RobotMapView.RoomListener {
    final ActivityCleanPlan plan;

    CleanPlanSplitListener(ActivityCleanPlan plan) {
        this.plan = plan;
    }

    @Override
    public void onRoomClicked(int[] pixels, byte value, int pixelCount) {
        plan.showRoomPopupWindow(pixels, value, pixelCount);
    }

    @Override
    public void onRoomStateChanged(byte roomId, boolean isSelected) {
        // Selection is recorded and logged first; the extra steps below run only when the activity
        // is in mode 23.
        plan.setRoomSelect(roomId, isSelected);
        Log.e("Robot/ActCleanPlan", "setSelect:  roomId " + roomId + " , select； " + isSelected);
        if (plan.mode == 23) {
            // Leaves edit for mode 23, prepares the draw canvas for the room just toggled, and
            // swaps both button icons.
            plan.robotMapApi.setCleanModeEdit(23, false);
            plan.initDrawCanvas(roomId);
            plan.mergeImage.setImageResource(R.drawable.ic_split_complete);
            plan.splitImage.setImageResource(R.drawable.ic_split_back);
        }
    }
}
