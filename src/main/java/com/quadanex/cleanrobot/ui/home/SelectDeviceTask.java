/*
 * A Runnable that tells the native layer which device is selected. It reads the id from
 * RuntimeState.deviceId when it runs, not when it is created.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.RuntimeState;

class SelectDeviceTask implements Runnable {
    final ActivityDeviceSetting setting;

    SelectDeviceTask(ActivityDeviceSetting activityDeviceSetting) {
        this.setting = activityDeviceSetting;
    }

    @Override
    public void run() {
        NativeCaller.SelectedDeviceId(RuntimeState.deviceId);
    }
}
