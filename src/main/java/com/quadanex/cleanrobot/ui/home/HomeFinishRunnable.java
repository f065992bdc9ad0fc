/*
 * Shows the save-map dialog on the home activity when posted.
 */
package com.quadanex.cleanrobot.ui.home;

// 显示保存地图弹窗
class HomeFinishRunnable implements Runnable {
    final ActivityHome home;

    HomeFinishRunnable(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void run() {
        home.showSaveMapDialog();
    }
}
