/*
 * Repeatedly asks the native layer for global map data of one fixed map type.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.mivevo.log.RobotLog;

import java.util.TimerTask;

    /**
     * 定时获取全局地图数据
     */
    class HomeGlobalMapTimerTask extends TimerTask {
        final ActivityHome home;
        /**
         * Set once at construction, so every run of this task requests the same type.
         */
        final int mapType;

        HomeGlobalMapTimerTask(ActivityHome home, int mapType) {
            this.home = home;
            this.mapType = mapType;
        }

        @Override
        public void run() {
            RobotLog.info("ActivityHome", "getGlobalMapData" + " -> mapType : " + mapType);
            // Runs on the timer's thread, not the UI thread.
            NativeCaller.DeviceMapIDGetGlobalMapData(mapType);
        }
    }
