/*
 * Receives charge-base detection from the robot map view and shows its toast via the UI thread.
 */
package com.quadanex.cleanrobot.ui.home;

import com.mivevo.animation.RobotMapView;

class HomeWallChargeCallback implements RobotMapView.ChargeBaseDetectListener {
    final ActivityHome home;

    HomeWallChargeCallback(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onChargeBaseDetected() {
        home.runOnUiThread(new HomeWallChargeToast(this));
    }
}
