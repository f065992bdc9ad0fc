/*
 * Shows the charge-base wall-cover toast, reaching the home activity through the callback's field.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class HomeWallChargeToast implements Runnable {
    final HomeWallChargeCallback callback;

    HomeWallChargeToast(HomeWallChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both the toast helper and the string use the activity's context field.
        ToastUtils.getInstance(callback.home.context).show( callback.home.context.getString(R.string.home_wall_cover_charge_base));
    }
}
