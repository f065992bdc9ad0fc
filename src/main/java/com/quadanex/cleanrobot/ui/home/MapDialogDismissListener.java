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
        // The dismissal is delivered after the OK button's click. When OK went on to the map
        // manager (loading it or showing it), the flag and the active icon stay; any other
        // dismissal clears the flag and restores the gray map icon.
        if (this.home.mMapListLoading
                || (this.home.mapManageDialog != null && this.home.mapManageDialog.isShowing())) {
            return;
        }
        this.home.mMapListLoading = false;
        this.home.planImage.setImageResource(R.drawable.home_map_gray);
    }
}
