/*
 * Replaces the history screen's list contents with the given list. It then shows either the
 * empty-history view or the has-history view, depending on whether the refreshed list has any
 * entries.
 */
package com.quadanex.cleanrobot.ui.home;

import java.util.List;

class HistoryListUpdateTask implements Runnable {
    final ActivityHistoryMap historyMap;
    final List list;

    HistoryListUpdateTask(ActivityHistoryMap activityHistoryMap, List list) {
        this.historyMap = activityHistoryMap;
        this.list = list;
    }

    @Override
    public void run() {
        this.historyMap.historyList.clear();
        this.historyMap.historyList.addAll(this.list);
        if (this.historyMap.historyList == null || this.historyMap.historyList.size() <= 0) {
            this.historyMap.showNoneHistory();
        } else {
            this.historyMap.showHasHistory();
        }
    }
}
