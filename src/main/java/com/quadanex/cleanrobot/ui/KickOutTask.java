/*
 * Posted by handleKickOut; it logs the kick-out and, unless the activity is finishing, shows the
 * dialog whose OK button logs out.
 */
package com.quadanex.cleanrobot.ui;

import com.mivevo.log.RobotLog;

class KickOutTask implements Runnable {
    final BaseActivity activity;

    KickOutTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RobotLog.warn(activity.tag, "you were kickout!!!");
        if (!activity.isFinishing()) {
            BaseActivity.callShowLoginKickOutDialog(activity);
        }
    }
}
