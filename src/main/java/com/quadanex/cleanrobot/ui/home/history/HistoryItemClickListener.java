/*
 * Opens the detail screen for a tapped history item, with request code 1. It passes that item's
 * own record list under "InfoList", the key that getTitleDate reads.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quadanex.cleanrobot.bean.HistoryInfo;

class HistoryItemClickListener implements AdapterView.OnItemClickListener{
    private final ActivityHistory history;

    HistoryItemClickListener(ActivityHistory history) {
        this.history = history;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of historyInfos are ignored, and so are items whose flag is
        // 1.
        if(position >= history.historyInfos.size()) {
            return;
        }
        HistoryInfo info = (HistoryInfo) history.historyInfos.get(position);
        if(info.getFlag() == 1){
            return;
        }
        Intent intent = new Intent(history.context, ActivityHistoryDetail.class);
        intent.putParcelableArrayListExtra("InfoList", info.getInfoList());
        history.startActivityForResult(intent, 1);
    }
}
