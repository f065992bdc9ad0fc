/*
 * Handles a tap in the map picker of the plan settings screen: it hides the map dialog and reads
 * the tapped MapInfo from the list given at construction. It then writes that map's id, name and
 * plan list into the activity, resets the plan choice and redraws the plan list.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.view.View;
import android.widget.AdapterView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MapInfo;
import com.mivevo.log.RobotLog;

import java.util.List;

class PlanMapItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityPlanSetting activity;
    final List mapList;

    PlanMapItemClickListener(ActivityPlanSetting activity, List mapList) {
        this.activity = activity;
        this.mapList = mapList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RobotLog.info("ActivityPlanSetting", "onItemClick : " + position);
        this.activity.hideMapDialog();
        MapInfo mapInfo = (MapInfo) this.mapList.get(position);
        if (mapInfo != null) {
            this.activity.mMapId = mapInfo.getMapId();
            // Plan id 1 is the plan shown with the all-plans label, so picking a new map always
            // starts on that plan.
            this.activity.mPlanId = 1;
            this.activity.planInfoList = mapInfo.getPlanInfoList();
            this.activity.mapText.setText(mapInfo.getMapName());
            this.activity.planText.setText(this.activity.getString(R.string.home_clean_plan_all));
            this.activity.mapAdapter.setCurrentMapId(this.activity.mMapId);
            this.activity.showPlanList(this.activity.planInfoList);
        }
    }
}
