package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class HomeRoomClickListener implements View.OnClickListener {
    final ActivityHome home;

    HomeRoomClickListener(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        // Local edits are discarded before the control mode is chosen.
        home.mapApi.restoreAreas();
        // Mode 4 goes back to area controls; every other mode is restored from the activity's
        // saved state.
        if (home.currentMode == 4) {
            home.showAreaControlMode();
        } else {
            home.restoreModeAfterEdit();
        }
    }
}
