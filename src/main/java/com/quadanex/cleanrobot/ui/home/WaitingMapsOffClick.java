package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

class WaitingMapsOffClick implements View.OnClickListener {
    final ActivityHome home;

    WaitingMapsOffClick(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        // The flags are cleared before the request is sent. 0 turns waiting maps off;
        // WaitingMapsOnClick sends 1.
        home.mShowSaveDialog = false;
        home.mMapCreateSuccess = false;
        home.showLoadingDialogWithTimeout();
        NativeCaller.DeviceSetWaitingMaps(0);
    }
}
