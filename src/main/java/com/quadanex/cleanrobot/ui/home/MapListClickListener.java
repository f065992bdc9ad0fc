/*
 * Opens the map manager from the home screen after stopping the current task. A cached map list
 * that is marked unchanged and not empty is copied into the home screen's list, and the dialog is
 * shown at once. Otherwise the listener sets the loading flag, asks the native layer for all
 * global maps and shows a loading dialog with a 20000 delay argument.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.mivevo.bean.MemoryMap;

import java.util.List;

class MapListClickListener implements View.OnClickListener {
    final ActivityHome home;
    final MemoryMapListCache cache;

    MapListClickListener(ActivityHome activityHome, MemoryMapListCache memoryMapListCache) {
        this.home = activityHome;
        this.cache = memoryMapListCache;
    }

    @Override
    public void onClick(View v) {
        this.home.stopClean(this.home);
        // A null cache, or any status other than MapUnChange, means the cached list can't be
        // reused.
        if (this.cache == null || this.cache.getMapChange() != MemoryMapListCache.MapStatus.MapUnChange) {
            MapListClickListener.this.home.mMapListLoading = true;
        } else {
            List<MemoryMap> memoryMapList = this.cache.getList();
            if (memoryMapList == null || memoryMapList.size() <= 0) {
                MapListClickListener.this.home.mMapListLoading = true;
            } else {
                this.home.mMemoryMapList.clear();
                this.home.mMemoryMapList.addAll(memoryMapList);
                this.home.mapPagerAdapter.notifyDataSetChanged();
                // The dialog is shown only when it exists and is not already showing. In every
                // case this branch returns without a native request.
                if (!(this.home.mapManageDialog == null || this.home.mapManageDialog.isShowing())) {
                    this.home.mapManageDialog.show();
                    return;
                }
                return;
            }
        }
        // Reached only on the loading path, with mMapListLoading already set to true.
        NativeCaller.DeviceGetAllGlobalMap();
        this.home.showLoadingDialogDelayed(20000);
    }
}
