package com.quadanex.cleanrobot.ui.home;

import android.view.View;

    class HomeResetClickListener implements View.OnClickListener {
        final ActivityHome home;

        HomeResetClickListener(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void onClick(View v) {
            // Polling stops and the task stops on every click, before any mode check.
            home.cancelTimeoutTimer();
            home.stopClean(home);
            if (home.currentMode == 10) {
                // -1 makes the next status update in HomeStatusUpdateRunnable count as a change,
                // unless that update reports -1 itself.
                home.currentWorkStatus = -1;
                home.currentMode = 11;
                home.mSelectRoomSet.clear();
            }
            // Room selection on the map is turned off in every mode, not only in mode 10.
            home.mapApi.setSelectRoomMode(false);
        }
    }
