/*
 * Serves as the home handler's callback, switching on message codes 0, 1 and 2; other codes fall
 * through untouched.
 */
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
        switch (msg.what) {
            case 0: // MSG_TIME_OUT
                RobotLog.info("ActivityHome", "handleMessage : MSG_TIME_OUT");
                home.dismissLoadingDialog();
                break;
            case 1:
                // Starts the timeout timer with a fixed argument.
                home.startTimeoutTimer(14587);
                break;
            case 2: // MSG_NOTIFY
                RobotLog.info("ActivityHome", "handleMessage : MSG_NOTIFY");
                // Refresh is skipped while the map list adapter is not made yet.
                if (home.mapListAdapter != null) home.mapListAdapter.notifyDataSetChanged();
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback for every
        // message.
        return false;
    }
}
