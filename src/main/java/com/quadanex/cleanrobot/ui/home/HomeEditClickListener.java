/*
 * Saves the edited areas each time the bound view is clicked.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

class HomeEditClickListener implements View.OnClickListener {
    final ActivityHome home;

    HomeEditClickListener(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.saveEditedAreas();
    }
}
