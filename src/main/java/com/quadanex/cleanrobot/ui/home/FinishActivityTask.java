/*
 * A Runnable whose only action is to finish the error screen it was given.
 */
package com.quadanex.cleanrobot.ui.home;

class FinishActivityTask implements Runnable {
    final ActivityError error;

    FinishActivityTask(ActivityError activityError) {
        this.error = activityError;
    }

    @Override
    public void run() {
        this.error.finish();
    }
}
