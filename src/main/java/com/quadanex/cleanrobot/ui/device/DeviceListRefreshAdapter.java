/*
 * Delete callback for the device pager adapter. It only calls showDeleteDialog on the device list
 * screen and deletes nothing itself.
 */
package com.quadanex.cleanrobot.ui.device;

import com.quadanex.cleanrobot.adapter.DevicePagerAdapter;

class DeviceListRefreshAdapter implements DevicePagerAdapter.OnDeviceDeleteListener {
    final ActivityDeviceList deviceList;

    DeviceListRefreshAdapter(ActivityDeviceList activityDeviceList) {
        this.deviceList = activityDeviceList;
    }

    public void onDelete() {
        this.deviceList.showDeleteDialog();
    }
}
