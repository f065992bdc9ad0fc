package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class ConditionalClickListener implements View.OnClickListener {
    final ActivityHome home;
    final boolean enabled;

    ConditionalClickListener(ActivityHome activityHome, boolean z) {
        this.home = activityHome;
        this.enabled = z;
    }

    @Override
    public void onClick(View v) {
        // In robot states 10 and 11 the click acts as the home action. Otherwise it sets the
        // charge button's enabled state.
        if (this.home.robotState == 10 || this.home.robotState == 11) {
            this.home.onHomeActionClick(this.home);
        } else {
            this.home.setChargeButtonEnabled(this.enabled);
        }
    }
}
