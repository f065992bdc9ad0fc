/*
 * Applies a newly received map list to ActivityHome. It stores the list, sets the map name text
 * and gives the list and the current map head id to the map list adapter before notifying it.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.mivevo.bean.CleanPlanInfo;

import java.util.List;

class MapListRefreshTask implements Runnable {
    MapListRefreshTask(final ActivityHome home, List list) {
        this.home = home;
        mapList = list;
    }

    public void run() {
        // The clean records are matched to the map list, so they are asked for once it first comes.
        if (home.mMapInfoList == null) home.requestHistoryInfo();
        home.mMapInfoList = mapList;
        int mapID = home.mapApi.getMapHeadId();
        // A null or empty list shows the default map name string.
        if (mapList == null || mapList.size() <= 0) {
            home.mapText.setText(home.getString(R.string.home_map_name));
        } else {
            // There is no break, so the last entry whose head id matches wins. If no entry
            // matches, the text keeps its previous value.
            for (CleanPlanInfo.MapInfo info : (List<CleanPlanInfo.MapInfo>) mapList) {
                if (info.getMapHeadId() == mapID) {
                    home.mapText.setText(info.getMapName());
                }
            }
        }
        home.mapListAdapter.setMaps(mapList, mapID);
        home.mapListAdapter.notifyDataSetChanged();
    }

    final ActivityHome home;
    final List mapList;
}
