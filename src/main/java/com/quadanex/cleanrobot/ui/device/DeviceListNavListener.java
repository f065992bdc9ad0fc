/*
 * Click handler that calls startUpdateAppActivity on the device list screen and ignores the
 * clicked view.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class DeviceListNavListener implements android.view.View.OnClickListener {
    final ActivityDeviceList deviceList;

    DeviceListNavListener(ActivityDeviceList activityDeviceList) {
        this.deviceList = activityDeviceList;
    }

    public void onClick(View view) {
        this.deviceList.startUpdateAppActivity();
    }
}
