/*
 * Click handler that starts a loading dialog and a timeout, then asks the device to select mapId
 * on the current map head, with 2 as the last argument.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

class MapPlanSelectClick implements View.OnClickListener {
    final ActivityHome home;
    final int mapId;

    MapPlanSelectClick(ActivityHome home, int mapId) {
        this.home = home;
        this.mapId = mapId;
    }

    @Override
    public void onClick(View v) {
        home.showLoadingDialog();
        // Posts message 0 after 10000 ms, that is 10 seconds, on the timeout handler before the
        // request goes out.
        home.mTimeoutHandler.sendDelayedMessage(0, 10000L);
        NativeCaller.UserSelectMapPlan(home.mapApi.getMapHeadId(), mapId, 2);
    }
}
