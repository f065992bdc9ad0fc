/*
 * Sends the user to the system Wi-Fi settings screen after marking returnedFromWifiSettings on the
 * connect screen.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;

class DeviceConnectWifiSettingsListener implements android.view.View.OnClickListener {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectWifiSettingsListener(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void onClick(View view) {
        // The flag is set before startActivity, so it is already true by the time this screen
        // pauses.
        this.connectActivity.returnedFromWifiSettings = true;
        this.connectActivity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
