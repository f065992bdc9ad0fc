/*
 * Handles the hotspot check result. A value of -1 opens the config failure dialog. A value of 1
 * starts a timeout, swaps the manual layout for the automatic one and shows step 1, and any other
 * value does nothing.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

import io.reactivex.functions.Consumer;

class DeviceConnectStateConsumer implements Consumer<Integer> {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectStateConsumer(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void accept(Integer num) {
        if (num != -1) {
            if (num == 1) {
                // This queues message what 0 on timeoutHandler2 after 90000 ms, which is 90 s,
                // unless it is removed first.
                this.connectActivity.timeoutHandler2.sendEmptyMessageDelayed(0, 90000);
                this.connectActivity.manualLayout.setVisibility(View.GONE);
                this.connectActivity.autoLayout.setVisibility(View.VISIBLE);
                this.connectActivity.setConnectStep(1);
                return;
            }
            return;
        }
        this.connectActivity.showConfigFailDialog();
    }
}
