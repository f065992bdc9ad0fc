/*
 * Handles a tap on a map in the home screen's map list. The list dialog closes first. In edit mode
 * the tap opens the clean-all-rooms screen; otherwise it asks the device to select that map.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.log.RobotLog;

import java.util.List;

class MapItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityHome home;
    final LinearLayout menuLayout;
    final LinearLayout listLayout;

    MapItemClickListener(ActivityHome home, LinearLayout menuLayout, LinearLayout listLayout) {
        this.home = home;
        this.menuLayout = menuLayout;
        this.listLayout = listLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        home.hideMapListDialog();

        List<CleanPlanInfo.MapInfo> mapInfos = home.mapListAdapter.getMaps();
        // A null list or a position past its end is logged as an error, and nothing else happens.
        if (mapInfos != null && position < mapInfos.size()) {
            int mapIndex = mapInfos.get(position).getMapHeadId();
            mapInfos.get(position).getMapName();

            // In edit mode the panel returns to the menu and edit mode ends before the new screen
            // opens.
            if (home.mapListAdapter.isEditable()) {
                menuLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);

                home.mapListAdapter.setEditable(false);
                home.mapListAdapter.notifyDataSetChanged();
                home.startCleanAllRoomsPlanActivity(home.mapText.getText().toString(), 1);
            }else {
                // A loading dialog with a timeout covers the wait; the map is selected by its map
                // head id, with 0 and 1 as the other arguments.
                home.showLoadingDialogWithTimeout();
                NativeCaller.UserSelectMapPlan(mapIndex, 0, 1);
            }
        } else {
            RobotLog.error("ActivityHome", "onItemClick SelectMap Error ! position : " + position);
        }
    }
}
