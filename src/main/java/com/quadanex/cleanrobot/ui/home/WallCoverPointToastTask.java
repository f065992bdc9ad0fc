/*
 * A Runnable that shows the wall-cover-point message as a toast. It reaches the home screen
 * through the UiThreadMapCallback that created it.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class WallCoverPointToastTask implements Runnable {
    final UiThreadMapCallback owner;

    WallCoverPointToastTask(UiThreadMapCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(this.owner.home.context).show(this.owner.home.getString(R.string.home_wall_cover_point));
    }
}
