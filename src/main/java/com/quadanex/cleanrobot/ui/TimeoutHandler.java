/*
 * Handles the loading timeout: message 0, posted with a delay when the loading dialog is shown,
 * shows a check-network toast and closes the dialog.
 */
package com.quadanex.cleanrobot.ui;

import android.os.Handler;
import android.os.Message;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.log.RobotLog;

class TimeoutHandler extends Handler {
    final BaseActivity activity;

    TimeoutHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // dismissLoadingDialog removes message 0 first, so a dialog closed in time cancels this
        // toast.
        if (message.what == 0) {
            RobotLog.info(activity.tag, "handleMessage : MSG_TIME_OUT");
            activity.timeoutHandler.removeMessages(0);
            ToastUtils.getInstance(activity).show(activity.getString(R.string.please_check_net));
            activity.dismissLoadingDialog();
        }
    }
}
