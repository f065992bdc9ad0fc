package com.quadanex.cleanrobot.ui.home;

/**
 * Refreshes the button mode from the activity's current dust box type.
 */
class HomeRefreshRcRunnable implements Runnable {
    final ActivityHome home;

    HomeRefreshRcRunnable(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void run() {
        // mDustBoxTypeValue is read when the runnable runs, not when it was created.
        home.updateButtonMode(home.mDustBoxTypeValue);
    }
}
