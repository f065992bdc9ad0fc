/*
 * Answers the history list adapter's delete callback by sending the chosen history record's map id
 * and task id to the native layer through DeviceSetHistoryMap. A timed loading dialog is shown
 * meanwhile.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.adapter.HistoryMapListAdapter;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.mivevo.log.RobotLog;

class HistoryMapItemClickListener implements HistoryMapListAdapter.OnHistoryDeleteListener {
    final ActivityHistoryMap historyMap;

    HistoryMapItemClickListener(ActivityHistoryMap activityHistoryMap) {
        this.historyMap = activityHistoryMap;
    }

    @Override
    public void onDelete(int pos) {
        // An empty list, or a position at or past the list size, is ignored.
        if (!HistoryMapItemClickListener.this.historyMap.historyList.isEmpty() && pos < HistoryMapItemClickListener.this.historyMap.historyList.size()) {
            HistoryInfo historyInfo = (HistoryInfo) HistoryMapItemClickListener.this.historyMap.historyList.get(pos);
            int mapId = historyInfo.getMapId();
            // The cast narrows the task id to the int that the native call takes.
            int taskId = (int) historyInfo.getTaskId();
            this.historyMap.showLoadingDialogWithTimeout();
            RobotLog.info("ActivityHistoryMap", "DeviceSetHistoryMap -> mapId: " + mapId + ", taskId : " + taskId);
            NativeCaller.DeviceSetHistoryMap(mapId, taskId);
        }
    }
}
