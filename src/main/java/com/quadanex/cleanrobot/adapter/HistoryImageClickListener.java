/*
 * Handles a tap on a history row's map thumbnail: it asks the adapter to open its full-screen
 * image dialog for the row position captured at bind time.
 */
package com.quadanex.cleanrobot.adapter;

import android.view.View;

class HistoryImageClickListener implements View.OnClickListener {
    final HistoryMapListAdapter adapter;
    final int position;

    HistoryImageClickListener(HistoryMapListAdapter historyMapListAdapter, int position) {
        adapter = historyMapListAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.showImageDialog(position);
    }
}
