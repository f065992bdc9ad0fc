package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

class WaitingMapsOnClick implements View.OnClickListener {
    final ActivityHome home;

    WaitingMapsOnClick(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.mWaitingRoomSave = true;
        // Turns waiting maps on, then asks for all global maps in the same click. mWaitingRoomSave
        // is already true by then.
        home.showLoadingDialogWithTimeout();
        NativeCaller.DeviceSetWaitingMaps(1);
        NativeCaller.DeviceGetAllGlobalMap();
    }
}
