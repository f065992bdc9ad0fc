/*
 * Receives spot detection from the robot map view and hands this callback to
 * WallCoverSpotToastTask, run on the UI thread.
 */
package com.quadanex.cleanrobot.ui.home;

import com.mivevo.animation.RobotMapView;

    class HomeUiThreadCallback implements RobotMapView.SpotDetectListener {
        final ActivityHome home;

        HomeUiThreadCallback(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void onSpotDetected() {
            home.runOnUiThread(new WallCoverSpotToastTask(this));
        }
    }
