/*
 * Shows the given time zone value, passed through the settings screen's formatTimeZone, in its
 * time zone text view.
 */
package com.quadanex.cleanrobot.ui.home;

class SetTextRunnable implements Runnable {
    final ActivityDeviceSetting settings;
    final int value;

    SetTextRunnable(ActivityDeviceSetting settings, int value) {
        this.settings = settings;
        this.value = value;
    }

    @Override
    public void run() {
        settings.timeZoneText.setText(settings.formatTimeZone(value));
    }
}
