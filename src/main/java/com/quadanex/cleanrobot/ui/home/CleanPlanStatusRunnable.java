/*
 * Marks a save as in progress for the current map mode before logging.
 */
package com.quadanex.cleanrobot.ui.home;

import com.mivevo.log.RobotLog;

class CleanPlanStatusRunnable implements Runnable {
    final ActivityCleanPlan plan;

    CleanPlanStatusRunnable(ActivityCleanPlan plan) {
        this.plan = plan;
    }

    @Override
    public void run() {
        // Mode 23 also resets the split view; modes other than 22 and 23 set neither flag, only
        // logging.
        if (plan.mode == 23) { // 分区地图
            plan.resetSplitView();
            plan.splitSaving = true;
        } else if (plan.mode == 22) {
            plan.mergeSaving = true;
        }
        RobotLog.info("Robot/ActCleanPlan", "getGlobalMapData : 14587 " + Integer.toBinaryString(14587));
    }
}
