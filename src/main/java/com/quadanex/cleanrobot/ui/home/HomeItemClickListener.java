/*
 * Passes the clicked list position to the home activity as the selected mode index.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.AdapterView;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityHome home;

    HomeItemClickListener(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        home.onModeSelected(position);
    }
}
