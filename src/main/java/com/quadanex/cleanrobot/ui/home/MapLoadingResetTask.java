/*
 * Dismisses the room clean dialog and sets the plan image to the gray map drawable.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;

/**
 * 关闭弹窗并且显示无效地图.
 */
class MapLoadingResetTask implements Runnable {
    final ActivityHome activity;

    MapLoadingResetTask(ActivityHome activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null dialog or a finishing activity skips the dismiss, but the image is reset in every
        // case.
        if (!(this.activity.roomCleanDialog == null || this.activity.isFinishing())) {
            this.activity.roomCleanDialog.dismiss();
        }
        this.activity.planImage.setImageResource(R.drawable.home_map_gray);
    }
}
