/*
 * Runnable that sets the device connect screen's step to 3 when it runs, and does nothing else.
 */
package com.quadanex.cleanrobot.ui.device;

class DeviceConnectStep3Runnable implements Runnable {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectStep3Runnable(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void run() {
        this.connectActivity.setConnectStep(3);
    }
}
