package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class BooleanClickListener implements View.OnClickListener {
    final ActivityHome home;
    final boolean enable;

    BooleanClickListener(ActivityHome activityHome, boolean enable) {
        this.home = activityHome;
        this.enable = enable;
    }

    @Override
    public void onClick(View v) {
        // Sends the twice-clean setting. Turning it off also stops the current task.
        if (this.enable) {
            this.home.sendVoiceMode(true);
            return;
        }
        this.home.sendVoiceMode(false);
        this.home.stopClean(this.home);
    }
}
