/*
 * Click handler that calls startUpdateAppActivity on the device list screen and reads nothing from
 * the clicked view.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class DeviceListAddListener implements android.view.View.OnClickListener {
    final ActivityDeviceList deviceList;

    DeviceListAddListener(ActivityDeviceList activityDeviceList) {
        this.deviceList = activityDeviceList;
    }

    public void onClick(View view) {
        this.deviceList.startUpdateAppActivity();
    }
}
