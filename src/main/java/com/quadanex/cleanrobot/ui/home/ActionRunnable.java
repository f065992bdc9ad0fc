/*
 * Wraps a call to the settings screen's loadSettingsToViews in a Runnable so it can be queued and
 * run later.
 */
package com.quadanex.cleanrobot.ui.home;

class ActionRunnable implements Runnable {
    final ActivityDeviceSetting settings;

    ActionRunnable(ActivityDeviceSetting settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        settings.loadSettingsToViews();
    }
}
