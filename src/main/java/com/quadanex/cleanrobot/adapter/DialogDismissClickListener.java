/*
 * Closes the history adapter's image dialog. It is set on the dialog's picture, so tapping the
 * full-screen image dismisses it, and it does nothing while no dialog has been created.
 */
package com.quadanex.cleanrobot.adapter;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final HistoryMapListAdapter adapter;

    DialogDismissClickListener(HistoryMapListAdapter historyMapListAdapter) {
        adapter = historyMapListAdapter;
    }

    public void onClick(View view) {
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
        }
    }
}
