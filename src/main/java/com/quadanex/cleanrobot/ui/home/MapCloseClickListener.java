/*
 * On click, clears the home screen's map-list loading flag and sets the map icon back to its gray
 * image. No dialog is touched.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.R;

class MapCloseClickListener implements View.OnClickListener {
    final ActivityHome home;

    MapCloseClickListener(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void onClick(View v) {
        this.home.mMapListLoading = false;
        this.home.planImage.setImageResource(R.drawable.home_map_gray);
    }
}
