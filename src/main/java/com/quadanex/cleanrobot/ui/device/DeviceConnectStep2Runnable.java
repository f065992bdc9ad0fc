/*
 * Runnable that sets the device connect screen's step to 2 when it runs, and does nothing else.
 */
package com.quadanex.cleanrobot.ui.device;

class DeviceConnectStep2Runnable implements Runnable {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectStep2Runnable(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void run() {
        this.connectActivity.setConnectStep(2);
    }
}
