/*
 * Receives the manager's main-thread messages. A timeout message (what 12, arg1 holding the
 * request code) either retries a 3015 request through NativeCallManager.handleCtrlTimeout or
 * reports a network error, and a message with what 13 clears the pending request through
 * resetState.
 */
package com.quadanex.cleanrobot.nativecaller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivevo.log.RobotLog;

class CtrlHandler extends Handler {
    final NativeCallManager manager;

    CtrlHandler(NativeCallManager manager, Looper mainLooper) {
        super(mainLooper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // a request got no response in time
        if (msg.what == 12) {
            int mrsp = msg.arg1;
            RobotLog.info(NativeCallManager.logTag, "handleMessage mrsp = " + mrsp);
            switch (mrsp) {
                case 3015:
                    // retry the control request up to five times
                    if (manager.currentCtrlTimes++ >= 5) {
                        RobotLog.info(NativeCallManager.logTag, "showWarn mCurrentCtrlDeviceTimes = " + manager.currentCtrlTimes);
                        manager.currentCtrlTimes = 0;
                        manager.showNetError(mrsp);
                    } else {
                        RobotLog.info(NativeCallManager.logTag, "devCtrlTimeoutHandle mCurrentCtrlDeviceTimes = " + manager.currentCtrlTimes);
                        manager.handleCtrlTimeout();
                    }
                    break;
                // Any other code gets no retry; showNetError also clears busy and the dialog.
                default:
                    manager.showNetError(mrsp);
                    break;
            }
        }
        if (msg.what == 13) {
            manager.resetState();
        }
    }
}
