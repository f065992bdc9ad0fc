package com.quadanex.cleanrobot.ui.home;

import android.view.View;

    class HomeResetClickListener implements View.OnClickListener {
        final ActivityHome home;

        HomeResetClickListener(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void onClick(View v) {
            // Both calls run on every click, before any mode check.
            home.showDeviceCtrlDialog();
            home.handleMainClick(home);
            if (home.currentMode == 10) {
                // -1 makes the next status update in HomeStatusUpdateRunnable count as a change,
                // unless that update reports -1 itself.
                home.workStatus = -1;
                home.currentMode = 11;
                home.mSelectRoomSet.clear();
            }
            // Map touch is turned off in every mode, not only in mode 10.
            home.mapView.setTouchEnabled(false);
        }
    }
