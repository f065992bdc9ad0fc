/*
 * Reports a finished device connect by showing a success toast and setting step 4. Only when
 * deviceAdded is true does it also open the device list and finish the connect screen.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class DeviceConnectSuccessRunnable implements Runnable {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectSuccessRunnable(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void run() {
        ToastUtils.getInstance(this.connectActivity.context).show(this.connectActivity.getString(R.string.device_connect_success));
        this.connectActivity.setConnectStep(4);
        if (this.connectActivity.deviceAdded) {
            Intent intent = new Intent(this.connectActivity.context, ActivityDeviceList.class);
            // NEW_TASK with CLEAR_TASK clears the existing task, so the device list becomes its
            // root and pressing back there does not return to the connect flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.connectActivity.startActivity(intent);
            this.connectActivity.finish();
        }
    }
}
