/*
 * Applies the outcome of an area-info set request: on result 0 it picks a new control mode from
 * the current work status, updates the map edit mode and may show the save-map dialog; any other
 * result only shows a failure toast and leaves the mode unchanged.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.log.RobotLog;

    /**
     * 处理区域信息设置结果
     */
    class HomeAreaInfoResultRunnable implements Runnable {
        final ActivityHome home;

        HomeAreaInfoResultRunnable(ActivityHome home) {
            this.home = home;
        }

        @Override
        public void run() {
            if (home.response.getResult() == 0) {
                RobotLog.error("ActivityHome", "setAreaInfoResult" + " -> mCurrentMode : " + home.currentMode
                        + ", mCurrentWorkStatus : " + home.currentWorkStatus);
                // Example: status 30 gives mode 4 with area editing off and the area controls; a
                // status not listed, such as 5, falls to mode 11 and the wall controls.
                if (home.currentWorkStatus == 25 || home.currentWorkStatus == 27) {
                    home.currentMode = 2;
                    home.showIdleControls();
                } else if (home.currentWorkStatus == 14 || home.currentWorkStatus == 7 || home.currentWorkStatus == 9) {
                    home.currentMode = 3;
                    home.showIdleControls();
                } else if (home.currentWorkStatus == 35 || home.currentWorkStatus == 30 || home.currentWorkStatus == 31) {
                    home.currentMode = 4;
                    home.mAreaEditing = false;
                    home.showAreaControlMode();
                } else if (home.currentWorkStatus == 36 || home.currentWorkStatus == 37) {
                    home.currentMode = 1;
                    home.showIdleControls();
                } else {
                    home.currentMode = 11;
                    home.showWallControlMode();
                }
                // Runs for every status branch, passing the newly chosen mode with editing off.
                home.mapApi.setCleanModeEdit(home.currentMode, false);
                if (home.mShowSaveDialog) home.showSaveMapDialog();
            } else {
                ToastUtils.getInstance(home.context).show(home.getString(R.string.set_failed));
            }
        }
    }
