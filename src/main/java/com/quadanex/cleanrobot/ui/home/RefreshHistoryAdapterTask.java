/*
 * A Runnable that tells the history screen's list adapter its data changed, so the list view
 * redraws its rows.
 */
package com.quadanex.cleanrobot.ui.home;

class RefreshHistoryAdapterTask implements Runnable {
    final ActivityHistoryMap historyMap;

    RefreshHistoryAdapterTask(ActivityHistoryMap activityHistoryMap) {
        this.historyMap = activityHistoryMap;
    }

    @Override
    public void run() {
        this.historyMap.adapter.notifyDataSetChanged();
    }
}
