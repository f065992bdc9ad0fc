/*
 * Handles the reply to a map plan request on the home screen. The loading dialog is closed first.
 * On a zero result, timeout message 0 is cancelled and the room-clean and map manager dialogs are
 * closed. For control type 2, the value MapPlanSelectClickListener sends, the selected map is
 * removed from both lists, and the cache file is deleted once no maps remain.
 */
package com.quadanex.cleanrobot.ui.home;

import android.util.Log;

import com.quadanex.cleanrobot.utils.ObjectCache;

class MapPlanResponseTask implements Runnable {
    final ActivityHome home;

    MapPlanResponseTask(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void run() {
        this.home.dismissLoadingDialog();
        if (MapPlanResponseTask.this.home.response.getResult() == 0) {
            this.home.mTimeoutHandler.removeMessages(0);
            this.home.runOnUiDismissRoomCleanDialog();
            this.home.runOnUiDismissMapManageDialog();
            try {
                // A missing ctrl_type entry throws here. The catch only logs, so the timeout timer
                // below is skipped in that case.
                if (MapPlanResponseTask.this.home.response.getInfo().get("ctrl_type").getAsInt() == 2) {
                    // Both lists are indexed by selectedMapIndex, so they must stay in step.
                    this.home.mMapInfoList.remove(this.home.selectedMapIndex);
                    this.home.mMemoryMapList.remove(this.home.selectedMapIndex);
                    this.home.mapPagerAdapter.notifyDataSetChanged();
                    if (this.home.mMapInfoList.size() < 1) {
                        ObjectCache.deleteCacheFile(this.home.context, "memoryMap");
                    }
                }
                this.home.startTimeoutTimer(2048);
                this.home.dismissLoadingDialog();
            } catch (Exception e) {
                Log.e("ActivityHome", "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
            }
        }
    }
}
