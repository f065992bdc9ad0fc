package com.quadanex.cleanrobot.ui.home;

import android.os.Handler;
import android.os.Message;

import com.mivevo.log.RobotLog;

//    处理主页消息
class HomeMessageHandler implements Handler.Callback {
    final ActivityHome home;

    HomeMessageHandler(ActivityHome home) {
        this.home = home;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes other than 0, 1 and 2 fall through with no effect.
        switch (msg.what) {
            case 0: // MSG_TIME_OUT
                RobotLog.info("ActivityHome", "handleMessage : MSG_TIME_OUT");
                // Timeout state is set before the dialog is dismissed.
                home.mTimeoutHandler.setState(0);
                home.dismissLoadingDialog();
                break;
            case 1:
                // The timer argument is passed unchanged.
                home.startTimeoutTimer(14587);
                break;
            case 2: // MSG_NOTIFY
                RobotLog.info("ActivityHome", "handleMessage : MSG_NOTIFY");
                home.mTimeoutHandler.setState(2);
                // Refresh is skipped while no refresh task is set.
                if (home.refreshTask != null) home.refreshTask.refresh();
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
