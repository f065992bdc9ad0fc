/*
 * Shows the reset failed toast with the activity's context; it reads no response and changes no
 * state.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class ResetFailedTask implements Runnable {
    final ActivityDeviceSetting activity;

    ResetFailedTask(ActivityDeviceSetting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.setting_reset_failed));
    }
}
