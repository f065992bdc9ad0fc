/*
 * Handles a connect attempt's result. A value of 0 opens the connect error screen for the current
 * connectMode, and any other value is ignored here.
 */
package com.quadanex.cleanrobot.ui.device;

import io.reactivex.functions.Consumer;

class DeviceConnectResultConsumer implements Consumer<Integer> {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectResultConsumer(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void accept(Integer num) {
        if (num == 0) {
            this.connectActivity.gotoConnectError(this.connectActivity.connectMode);
        }
    }
}
