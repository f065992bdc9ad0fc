/*
 * A Runnable that shows the set-failed toast for the home screen, doing the same as
 * SetFailedToastTask.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class ShowSetFailedTask implements Runnable {
    final ActivityHome home;

    ShowSetFailedTask(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(this.home.context).show(this.home.getString(R.string.set_failed));
    }
}
