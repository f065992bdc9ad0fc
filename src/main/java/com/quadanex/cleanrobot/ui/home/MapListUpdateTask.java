/*
 * Applies a freshly received map list on the home screen. It replaces mMemoryMapList with the list
 * and saves it to the cache marked MapUnChange, so the next map-list click can reuse it. It then
 * parses the list against the map API and refreshes the pager and the map view.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.quadanex.cleanrobot.utils.MemoryMapCacheUtil;

import java.util.ArrayList;

class MapListUpdateTask implements Runnable {
    final ActivityHome home;
    final ArrayList list;

    MapListUpdateTask(ActivityHome activityHome, ArrayList arrayList) {
        this.home = activityHome;
        this.list = arrayList;
    }

    @Override
    public void run() {
        this.home.mMemoryMapList.clear();
        this.home.mMemoryMapList.addAll(this.list);
        MemoryMapCacheUtil.getInstance().saveMemoryMapCache(this.home, new MemoryMapListCache(this.home.mMemoryMapList, MemoryMapListCache.MapStatus.MapUnChange));
        MemoryMapCacheUtil.getInstance().parseMemoryMapList(this.home, this.home.mMemoryMapList, this.home.mapApi);
        this.home.mapPagerAdapter.notifyDataSetChanged();
        this.home.updateMapView();
    }
}
