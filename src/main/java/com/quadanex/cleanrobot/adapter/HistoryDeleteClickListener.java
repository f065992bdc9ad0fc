/*
 * Handles the delete button on a history row: it forwards the row position captured at bind time
 * to the adapter's OnHistoryDeleteListener and skips the call when none is registered.
 */
package com.quadanex.cleanrobot.adapter;

import android.view.View;

class HistoryDeleteClickListener implements View.OnClickListener {
    final HistoryMapListAdapter adapter;
    final int position;

    HistoryDeleteClickListener(HistoryMapListAdapter historyMapListAdapter, int position) {
        adapter = historyMapListAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onDelete(position);
        }
    }
}
