package com.quadanex.cleanrobot.ui.home;

import android.content.DialogInterface;

import com.quadanex.cleanrobot.R;

class MapDialogDismissListener implements DialogInterface.OnDismissListener {
    final ActivityHome home;

    MapDialogDismissListener(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal clears the map-list loading flag and restores the gray map icon.
        this.home.mMapListLoading = false;
        this.home.planImage.setImageResource(R.drawable.home_map_gray);
    }
}
