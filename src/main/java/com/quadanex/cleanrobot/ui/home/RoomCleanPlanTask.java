/*
 * Does the same as RoomCleanPlanRunTask, but only while mWaitingGlobalMap is set. The flag is
 * cleared first, so a second reply opens nothing. Timeout message 0 and the loading dialog are
 * cleared either way.
 */
package com.quadanex.cleanrobot.ui.home;

import com.mivevo.bean.CleanPlanInfo;

class RoomCleanPlanTask implements Runnable {
    final ActivityHome home;
    final byte[] data;

    RoomCleanPlanTask(ActivityHome activityHome, byte[] data) {
        this.home = activityHome;
        this.data = data;
    }

    @Override
    public void run() {
        if (this.home.mWaitingGlobalMap) {
            this.home.mWaitingGlobalMap = false;
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
            this.home.startCleanPlanActivity(this.home.mMapName, roomCleanPlan, this.data);
            this.home.runOnUiDismissMapManageDialog();
        }
        this.home.mTimeoutHandler.removeMessages(0);
        this.home.dismissLoadingDialog();
    }
}
