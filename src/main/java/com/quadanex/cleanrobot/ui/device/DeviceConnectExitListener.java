/*
 * Click handler whose only action is to finish the device connect screen, ignoring the view that
 * was clicked.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class DeviceConnectExitListener implements android.view.View.OnClickListener {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectExitListener(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void onClick(View view) {
        this.connectActivity.finish();
    }
}
