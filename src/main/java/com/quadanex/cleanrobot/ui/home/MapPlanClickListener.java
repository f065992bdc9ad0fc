package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

class MapPlanClickListener implements View.OnClickListener {
    final ActivityHome home;

    MapPlanClickListener(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void onClick(View v) {
        this.home.stopClean(this.home);
        // selectedMapIndex must be valid for mMapInfoList, or get throws before the loading dialog
        // appears.
        int mapHeadId = this.home.mMapInfoList.get(this.home.selectedMapIndex).getMapHeadId();
        this.home.showLoadingDialog();
        NativeCaller.UserSelectMapPlan(mapHeadId, 0, 1);
    }
}
