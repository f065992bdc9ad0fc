/*
 * A Runnable that shows the wall-cover-spot message as a toast. It reaches the home screen through
 * the HomeUiThreadCallback owner it was given.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class WallCoverSpotToastTask implements Runnable {
    final HomeUiThreadCallback owner;

    WallCoverSpotToastTask(HomeUiThreadCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        ToastUtils.getInstance(this.owner.home.context).show(this.owner.home.getString(R.string.home_wall_cover_spot));
    }
}
