/*
 * Click handler that starts the device hotspot scan again by calling scanDeviceAp on the connect
 * screen each time it is pressed.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class DeviceConnectRetryListener implements android.view.View.OnClickListener {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectRetryListener(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void onClick(View view) {
        this.connectActivity.scanDeviceAp();
    }
}
