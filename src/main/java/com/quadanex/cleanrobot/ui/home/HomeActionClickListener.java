package com.quadanex.cleanrobot.ui.home;

import android.view.View;

/**
 * Forwards the click to the home screen's pauseClean, which pauses the return to the dock.
 */
class HomeActionClickListener implements View.OnClickListener {
    final ActivityHome home;

    HomeActionClickListener(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void onClick(View v) {
        this.home.pauseClean(this.home);
    }
}
