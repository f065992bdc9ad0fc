/*
 * Closes the loading dialog on the UI thread and nulls the field so ShowLoadingTask builds a new
 * one; does nothing while finishing.
 */
package com.quadanex.cleanrobot.ui;

class DismissLoadingTask implements Runnable {
    final BaseActivity activity;

    DismissLoadingTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
