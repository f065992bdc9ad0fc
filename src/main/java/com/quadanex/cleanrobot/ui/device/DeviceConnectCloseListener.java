package com.quadanex.cleanrobot.ui.device;

import android.view.View;

/**
 * The close button ends the device connect screen.
 */
class DeviceConnectCloseListener implements android.view.View.OnClickListener {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectCloseListener(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void onClick(View view) {
        this.connectActivity.finish();
    }
}
