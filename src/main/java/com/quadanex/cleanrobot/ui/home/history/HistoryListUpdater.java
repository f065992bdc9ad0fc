/*
 * Replaces the contents of the list screen's historyInfos in place, keeping the same list object.
 * It then shows the history view, or the no-history view for an empty result.
 */
package com.quadanex.cleanrobot.ui.home.history;

import java.util.List;

class HistoryListUpdater implements Runnable{

    private final ActivityHistory history;
    private final List list;

    HistoryListUpdater(ActivityHistory history, List list) {
        this.history = history;
        this.list = list;
    }

    @Override
    public void run() {
        history.historyInfos.clear();
        history.historyInfos.addAll(list);

        if(history.historyInfos != null && history.historyInfos.size() > 0) {
            history.showHistory();
        }else{
            history.showNoHistory();
        }
    }
}
