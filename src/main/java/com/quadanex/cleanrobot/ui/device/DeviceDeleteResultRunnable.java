/*
 * Acts on the stored delete response: result 0 reloads the device list, and any other value shows
 * a delete failed toast. The response field must be set before this runs.
 */
package com.quadanex.cleanrobot.ui.device;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class DeviceDeleteResultRunnable implements Runnable {
    final ActivityDeviceList deviceList;

    DeviceDeleteResultRunnable(ActivityDeviceList activityDeviceList) {
        this.deviceList = activityDeviceList;
    }

    public void run() {
        if (this.deviceList.response.getResult() == 0) {
            this.deviceList.getDeviceList(this.deviceList);
        } else {
            ToastUtils.getInstance(this.deviceList.context).show(this.deviceList.getString(R.string.delete_failed));
        }
    }
}
