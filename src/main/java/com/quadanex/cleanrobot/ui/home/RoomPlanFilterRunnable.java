/*
 * Fills the home screen's room list with the given plans, leaving out those whose id is 1, and
 * colors the clean-all text by mode.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.mivevo.bean.CleanPlanInfo;

import java.util.ArrayList;
import java.util.List;

class RoomPlanFilterRunnable implements Runnable {
    final ActivityHome home;
    final List plans;
    final int mode;

    RoomPlanFilterRunnable(ActivityHome home, List plans, int mode) {
        this.home = home;
        this.plans = plans;
        this.mode = mode;
    }

    @Override
    public void run() {
        List<CleanPlanInfo.RoomCleanPlan> filteredPlans = new ArrayList<>();
        // The raw list must hold only RoomCleanPlan items. For example, with ids 1, 3 and 5 the
        // adapter gets plans 3 and 5.
        for (CleanPlanInfo.RoomCleanPlan plan : (List<CleanPlanInfo.RoomCleanPlan>) plans) {
            int id = plan.getRoomCleanPlanId();
            // plans with id 1 are left out of the list
            if (id == 1) {
                continue;
            }
            filteredPlans.add(plan);
        }

        if (home.dialogCleanAllText != null) {
            // Mode 1 uses the theme color and any other mode uses black. The color step is skipped
            // when the text view hasn't been created.
            if (mode == 1) {
                home.dialogCleanAllText.setTextColor(home.getResources().getColor(R.color.text_theme));
            } else {
                home.dialogCleanAllText.setTextColor(home.getResources().getColor(R.color.text_black));
            }
        }

        home.roomListAdapter.setPlans(filteredPlans, mode);
        home.roomListAdapter.notifyDataSetChanged();
    }
}
