/*
 * Reports the result of saving a setting using the stored response. Result 0 shows the restart
 * dialog and then a success toast; any other result shows only a failure toast.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class SettingSaveResultTask implements Runnable {
    final ActivityDeviceSetting activity;

    SettingSaveResultTask(ActivityDeviceSetting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.response.getResult() == 0) {
            this.activity.showRestartDialog();
            ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.set_success));
            return;
        }
        ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.set_failed));
    }
}
