package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class ConditionalClickListener implements View.OnClickListener {
    final ActivityHome home;
    final boolean enabled;

    ConditionalClickListener(ActivityHome activityHome, boolean enabled) {
        this.home = activityHome;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {
        // In work states 10 and 11 (going home) the click pauses the return. Otherwise it starts
        // (true) or cancels (false) charging.
        if (this.home.currentWorkStatus == 10 || this.home.currentWorkStatus == 11) {
            this.home.pauseClean(this.home);
        } else {
            this.home.setDeviceSwitch(this.enabled);
        }
    }
}
