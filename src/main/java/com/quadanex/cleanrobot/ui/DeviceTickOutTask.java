/*
 * Runs on the UI thread to show the device-control dialog, unless the activity is already
 * finishing.
 */
package com.quadanex.cleanrobot.ui;

class DeviceTickOutTask implements Runnable {
    final BaseActivity activity;

    DeviceTickOutTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            BaseActivity.callShowDeviceCtrlDialog(activity);
        }
    }
}
