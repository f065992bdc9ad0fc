/*
 * Runs on the UI thread after a successful reset. It shows an image toast, then redraws the worked
 * time and remaining percentage.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import com.quadanex.cleanrobot.views.ImageToast;

class ResetResultRunnable implements Runnable {

    final ActivityConsumablesDetail detail;

    ResetResultRunnable(ActivityConsumablesDetail activity) {
        detail = activity;
    }

    @Override
    public void run() {
        new ImageToast(detail.context).show();
        detail.refreshUsageViews();
    }
}
