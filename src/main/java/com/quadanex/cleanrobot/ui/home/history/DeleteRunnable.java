/*
 * Wraps deleteCurrentInfo so handleNetJsonMessage can hand it to runOnUiThread after a successful
 * 3006 reply.
 */
package com.quadanex.cleanrobot.ui.home.history;

class DeleteRunnable implements Runnable {
    final private ActivityHistoryDetail detail;

    DeleteRunnable(ActivityHistoryDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        detail.deleteCurrentInfo();
    }
}
