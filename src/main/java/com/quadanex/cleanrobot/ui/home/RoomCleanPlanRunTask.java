/*
 * With the given map data, opens the clean-plan screen for the current map name with a new
 * RoomCleanPlan(1, ""). It then closes the map manager and loading dialogs.
 */
package com.quadanex.cleanrobot.ui.home;

import com.mivevo.bean.CleanPlanInfo;

class RoomCleanPlanRunTask implements Runnable {
    final ActivityHome home;
    final byte[] data;

    RoomCleanPlanRunTask(ActivityHome activityHome, byte[] data) {
        this.home = activityHome;
        this.data = data;
    }

    @Override
    public void run() {
        this.home.startCleanPlanActivity(this.home.mMapName, new CleanPlanInfo.RoomCleanPlan(1, ""), this.data);
        this.home.runOnUiDismissMapManageDialog();
        this.home.dismissLoadingDialog();
    }
}
