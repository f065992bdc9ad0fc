package com.quadanex.cleanrobot.ui.home;

import com.mivevo.touch.MapTouchHandler;

class UiThreadMapCallback implements MapTouchHandler.OnWallCoverListener {
    final ActivityHome home;

    UiThreadMapCallback(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void onWallCover() {
        // Posts the toast through runOnUiThread rather than showing it directly here.
        this.home.runOnUiThread(new WallCoverPointToastTask(this));
    }
}
