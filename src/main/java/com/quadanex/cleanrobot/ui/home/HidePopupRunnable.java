/*
 * Dismisses the home screen's save-map dialog, but only when it has been created and is currently
 * showing.
 */
package com.quadanex.cleanrobot.ui.home;

class HidePopupRunnable implements Runnable {
    final ActivityHome home;

    HidePopupRunnable(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void run() {
        if (home.mSaveMapDialog != null
                && home.mSaveMapDialog.isShowing()) {
            home.mSaveMapDialog.dismiss();
        }
    }
}
