/*
 * A Runnable that closes the map manager dialog if it is open, clears the map-list loading flag
 * and sets the map icon back to gray.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;

class DismissMapDialogTask implements Runnable {
    final ActivityHome home;

    DismissMapDialogTask(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void run() {
        if (!(this.home.mapManageDialog == null || !this.home.mapManageDialog.isShowing())) {
            this.home.mapManageDialog.dismiss();
        }
        this.home.mMapListLoading = false;
        this.home.planImage.setImageResource(R.drawable.home_map_gray);
    }
}
