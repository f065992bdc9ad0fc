/*
 * Runs on the UI thread once enough map images have arrived. It hides the loading dialog, then
 * sets the same adapter again so the pager rebuilds its pages with the bitmaps now in the shared
 * map.
 */
package com.quadanex.cleanrobot.ui.home.history;

class RefreshAdapterRunnable implements Runnable {
    final private ActivityHistoryDetail detail;

    RefreshAdapterRunnable(ActivityHistoryDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        detail.dismissLoadingDialog();
        // The dialog is hidden even when this check fails.
        if (detail.bitmapMap != null && detail.infoList != null
                && detail.adapter != null) {
            detail.viewPager.setAdapter(detail.adapter);
        }
    }
}
