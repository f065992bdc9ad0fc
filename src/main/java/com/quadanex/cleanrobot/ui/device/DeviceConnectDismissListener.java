/*
 * Click handler that closes the device connect screen by calling finish on it. It does nothing
 * else when clicked.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class DeviceConnectDismissListener implements android.view.View.OnClickListener {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectDismissListener(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void onClick(View view) {
        this.connectActivity.finish();
    }
}
