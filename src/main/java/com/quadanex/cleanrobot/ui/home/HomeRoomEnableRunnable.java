/*
 * Applies a room-enable callback to the home screen's room selection set and switches some modes
 * to their room-selection variants.
 */
package com.quadanex.cleanrobot.ui.home;

import android.util.Log;

import java.util.HashSet;

    /**
     * 执行房间启用情况回调
     */
    class HomeRoomEnableRunnable implements Runnable {
        final ActivityHome home;
        final int size;
        final HashSet roomSet;

        HomeRoomEnableRunnable(ActivityHome home, int size, HashSet roomSet) {
            this.home = home;
            this.size = size;
            this.roomSet = roomSet;
        }

        @Override
        public void run() {
            Log.i("ActivityHome", "onRoomEnableInfo : size: " + size + " mMapCreateSuccess: " + home.mMapCreateSuccess + " mSelectRoomSet: " + home.mSelectRoomSet.size());
            // Cleared before checking size, so a size of 0 leaves no rooms selected.
            home.mSelectRoomSet.clear();
            if (size > 0) {
                home.mSelectRoomSet.addAll(roomSet);
                // Mode 11 becomes 10 only when no map was just created; mode 1 becomes 16 and 2
                // becomes 17; other modes stay but are still sent to the map.
                if (home.currentMode == 11 && !home.mMapCreateSuccess) {
                    home.currentMode = 10;
                    home.updateTitleForMode(home.currentMode);
                } else if (home.currentMode == 1) {
                    home.currentMode = 16;
                } else if (home.currentMode == 2) {
                    home.currentMode = 17;
                }
                home.mapApi.setCleanModeEdit(home.currentMode, false);
            }
            // Reset every run, so the map-created state affects one callback only.
            home.mMapCreateSuccess = false;
        }
    }
