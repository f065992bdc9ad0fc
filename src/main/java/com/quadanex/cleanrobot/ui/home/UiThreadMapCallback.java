/*
 * Receives the map view's robot-pose-detected callback and hands a WallCoverPointToastTask to the
 * home screen's runOnUiThread, so the toast is shown on the UI thread.
 */
package com.quadanex.cleanrobot.ui.home;

import com.mivevo.animation.RobotMapView;

class UiThreadMapCallback implements RobotMapView.RobotPoseDetectListener {
    final ActivityHome home;

    UiThreadMapCallback(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void onRobotPoseDetected() {
        this.home.runOnUiThread(new WallCoverPointToastTask(this));
    }
}
