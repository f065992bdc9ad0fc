/*
 * Back button handler that calls startUpdateAppActivity on the device list screen and does not
 * finish that screen itself.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class DeviceListBackClickListener implements android.view.View.OnClickListener {
    final ActivityDeviceList deviceList;

    DeviceListBackClickListener(ActivityDeviceList activityDeviceList) {
        this.deviceList = activityDeviceList;
    }

    public void onClick(View view) {
        this.deviceList.startUpdateAppActivity();
    }
}
