package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;

class OpenHistoryClickListener implements View.OnClickListener {
    final ActivityHome home;

    OpenHistoryClickListener(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void onClick(View v) {
        // Stops the current task first, then opens the history map screen.
        this.home.stopClean(this.home);
        this.home.startActivity(new Intent(this.home.context, ActivityHistoryMap.class));
    }
}
