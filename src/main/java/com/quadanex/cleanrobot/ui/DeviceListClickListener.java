/*
 * Handles the OK button of the device-control dialog by opening the device list screen with
 * NEW_TASK and CLEAR_TASK, so that screen starts in a cleared task instead of over the current
 * one.
 */
package com.quadanex.cleanrobot.ui;

import android.content.Intent;
import android.view.View;

import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.mivevo.log.RobotLog;

class DeviceListClickListener implements View.OnClickListener {
    final BaseActivity activity;

    DeviceListClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RobotLog.info(activity.tag, "OnClickListener showDeviceCtrlDialog");
        Intent intent = new Intent(activity.context, ActivityDeviceList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
