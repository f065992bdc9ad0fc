/*
 * Handler that logs every message it receives and calls handleTimeout on the connect screen only
 * for what 0. Other codes are logged and dropped.
 */
package com.quadanex.cleanrobot.ui.device;

import android.os.Handler;
import android.os.Message;

import com.mivevo.log.RobotLog;

class DeviceConnectTimeoutHandler extends Handler {
    final ActivityDeviceConnect connectActivity;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, so
     * messages are handled on that thread.
     */
    DeviceConnectTimeoutHandler(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void handleMessage(Message message) {
        RobotLog.info("Robot/AcDeviceConnect", "handleMessage : " + message);
        int i = message.what;
        if (i == 0) {
            RobotLog.info("Robot/AcDeviceConnect", "handleMessage : MSG_TIME_OUT");
            this.connectActivity.handleTimeout();
        }
    }
}
