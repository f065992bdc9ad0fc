/*
 * A Runnable that reapplies the device settings on the home screen by calling applyDeviceSettings.
 */
package com.quadanex.cleanrobot.ui.home;

class HomeRefreshTask implements Runnable {
    final ActivityHome home;

    HomeRefreshTask(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void run() {
        this.home.applyDeviceSettings();
    }
}
