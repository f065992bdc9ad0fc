/*
 * Handles upgrade failures for ActivityDeviceSetting. A message with what equal to 1 clears
 * awaitingResult, calls resetState and shows the upgrade failed toast; any other message is
 * ignored.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Handler;
import android.os.Message;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class UpgradeFailureHandler extends Handler {
    final ActivityDeviceSetting activity;

    UpgradeFailureHandler(ActivityDeviceSetting activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.activity.awaitingResult = false;
            this.activity.resetState();
            ToastUtils.getInstance(this.activity.context).show(this.activity.getString(R.string.setting_upgrade_failed));
        }
    }
}
