/*
 * Sends a map plan request with control type 2 for one map id; MapPlanResponseTask handles the
 * reply. Before sending, it saves the current list to the cache marked MapChange, so the next
 * map-list click reloads from the device. It also queues timeout message 0 with a delay of 10000.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.MemoryMapCacheUtil;

class MapPlanSelectClickListener implements View.OnClickListener {
    final ActivityHome home;
    final int mapId;

    MapPlanSelectClickListener(ActivityHome activityHome, int mapId) {
        this.home = activityHome;
        this.mapId = mapId;
    }

    @Override
    public void onClick(View v) {
        MemoryMapListCache cache = new MemoryMapListCache();
        cache.setList(this.home.mMemoryMapList);
        cache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
        MemoryMapCacheUtil.getInstance().saveMemoryMapCache(this.home, cache);
        this.home.showLoadingDialog();
        this.home.mTimeoutHandler.sendDelayedMessage(0, 10000L);
        NativeCaller.UserSelectMapPlan(this.mapId, 0, 2);
    }
}
