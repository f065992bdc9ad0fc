/*
 * Closes the home screen's room list and map list dialogs. Each is dismissed only if it exists and
 * is showing, so running this with neither open does nothing.
 */
package com.quadanex.cleanrobot.ui.home;

class DismissDialogsRunnable implements Runnable {
    final ActivityHome home;

    DismissDialogsRunnable(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void run() {
        if (home.roomListDialog != null && home.roomListDialog.isShowing()) {
            home.roomListDialog.dismiss();
        }
        if (home.mapListDialog != null && home.mapListDialog.isShowing()) {
            home.mapListDialog.dismiss();
        }
    }
}
