/*
 * Dismisses the clean-plan popup window only if it exists and is currently showing.
 */
package com.quadanex.cleanrobot.ui.home;

class HomeDismissRunnable implements Runnable {
    final ActivityCleanPlan home;

    HomeDismissRunnable(ActivityCleanPlan home) {
        this.home = home;
    }

    @Override
    public void run() {
        if (home.popupWindow != null && home.popupWindow.isShowing()) {
            home.popupWindow.dismiss();
        }
    }
}
