package com.quadanex.cleanrobot.ui.device;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

/**
 * The close button leaves AP mode and ends the device connect screen.
 */
class DeviceConnectCloseListener implements android.view.View.OnClickListener {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectCloseListener(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void onClick(View view) {
        NativeCaller.ApModeExit();
        this.connectActivity.finish();
    }
}
