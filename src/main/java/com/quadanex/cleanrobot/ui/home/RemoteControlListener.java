/*
 * Turns click states from the remote view into a manual control command. The mapped pageState
 * value is stored on ActivityManualControl and sent with RuntimeState.deviceId.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.views.RemoteView;

/**
 * Remote control mode listener
 */
class RemoteControlListener implements RemoteView.OnClickStateListener {
    final ActivityManualControl activity;

    RemoteControlListener(ActivityManualControl activity) {
        this.activity = activity;
    }

    @Override
    public void onClickStateChanged(int clickState) {
        // State 0 gives 2, 1 gives 1 and 2 gives 3, and any other state gives 5; unlike the
        // direction listener, no state here yields 4.
        if (clickState == 0) {
            this.activity.pageState = 2;
        } else if (clickState == 1) {
            this.activity.pageState = 1;
        } else if (clickState == 2) {
            this.activity.pageState = 3;
        } else {
            this.activity.pageState = 5;
        }
        NativeCaller.DeviceManualCtrl(RuntimeState.deviceId, this.activity.pageState);
    }
}
