package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class BooleanClickListener implements View.OnClickListener {
    final ActivityHome home;
    final boolean show;

    BooleanClickListener(ActivityHome activityHome, boolean z) {
        this.home = activityHome;
        this.show = z;
    }

    @Override
    public void onClick(View v) {
        // With show false, the menu is dismissed after reporting the status. With show true, the
        // menu stays open.
        if (this.show) {
            this.home.onNetChangeStatus(true);
            return;
        }
        this.home.onNetChangeStatus(false);
        this.home.dismissMenu(this.home);
    }
}
