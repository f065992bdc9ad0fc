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
        // The save dialog is answered, so a later area save doesn't show it again. The new map
        // must not switch the next room-enable push into room mode.
        home.mShowSaveDialog = false;
        home.mMapCreateSuccess = true;
        // Turns waiting maps on, then asks for all global maps in the same click.
        home.showLoadingDialogWithTimeout();
        NativeCaller.DeviceSetWaitingMaps(1);
        NativeCaller.DeviceGetAllGlobalMap();
    }
}
