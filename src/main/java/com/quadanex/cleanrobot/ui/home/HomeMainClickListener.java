/*
 * Stops the current cleaning task on each click, passing the activity itself.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class HomeMainClickListener implements View.OnClickListener {
    final ActivityHome home;

    HomeMainClickListener(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.stopClean(home);
    }
}
