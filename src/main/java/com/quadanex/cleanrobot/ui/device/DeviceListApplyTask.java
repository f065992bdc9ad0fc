/*
 * Carries a parsed device list onto the UI thread, where syncDeviceList posts it, and hands it to
 * applyDeviceList.
 */
package com.quadanex.cleanrobot.ui.device;

import java.util.ArrayList;

class DeviceListApplyTask implements Runnable {

    final ActivityDeviceList activity;
    final ArrayList devices;

    DeviceListApplyTask(ActivityDeviceList activity, ArrayList devices) {
        this.activity = activity;
        this.devices = devices;
    }

    @Override
    public void run() {
        activity.applyDeviceList(devices); // 设备列表刷新
    }
}
