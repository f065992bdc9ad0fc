/*
 * Click handler that ends the device connect screen through finish, with no other work done on
 * click.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class DeviceConnectFinishListener implements android.view.View.OnClickListener {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectFinishListener(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void onClick(View view) {
        this.connectActivity.finish();
    }
}
