/*
 * A Runnable that inverts the home screen's voice switch, from checked to unchecked and back, each
 * time it runs.
 */
package com.quadanex.cleanrobot.ui.home;

class ToggleCheckTask implements Runnable {
    final ActivityHome home;

    ToggleCheckTask(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void run() {
        this.home.voiceSwitch.setChecked(!this.home.voiceSwitch.isChecked());
    }
}
