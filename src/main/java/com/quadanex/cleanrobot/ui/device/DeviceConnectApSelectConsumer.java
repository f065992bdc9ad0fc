/*
 * Acts on a hotspot count. A count of 0 opens the connect error screen, and 1 connects straight to
 * the first SSID in ssidList. Any other number, negatives included, opens the hotspot picker
 * dialog.
 */
package com.quadanex.cleanrobot.ui.device;

import io.reactivex.functions.Consumer;

class DeviceConnectApSelectConsumer implements Consumer<Integer> {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectApSelectConsumer(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void accept(Integer num) {
        if (num != 0) {
            if (num != 1) {
                this.connectActivity.showApDialog();
            } else if (this.connectActivity.ssidList.isEmpty()) {
                this.connectActivity.gotoConnectError(this.connectActivity.connectMode);
            } else {
                this.connectActivity.connectDeviceAp((String) this.connectActivity.ssidList.get(0));
            }
        } else {
            this.connectActivity.gotoConnectError(this.connectActivity.connectMode);
        }
    }
}
