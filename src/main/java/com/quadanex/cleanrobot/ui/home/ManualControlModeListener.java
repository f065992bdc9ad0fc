/*
 * Turns direction changes from the control view into a manual control command. Each direction is
 * mapped to a pageState value stored on ActivityManualControl, which is then sent with
 * RuntimeState.deviceId.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.views.ControlView;

class ManualControlModeListener implements ControlView.OnDirectionListener {
    final ActivityManualControl activity;

    ManualControlModeListener(ActivityManualControl activity) {
        this.activity = activity;
    }

    @Override
    public void onDirectionChanged(int direction) {
        // Direction 0 gives 1, 1 gives 3, 2 gives 4 and 3 gives 2; any other value, such as -1,
        // falls through to 5.
        if (direction == 0) {
            this.activity.pageState = 1;
        } else if (direction == 1) {
            this.activity.pageState = 3;
        } else if (direction == 2) {
            this.activity.pageState = 4;
        } else if (direction == 3) {
            this.activity.pageState = 2;
        } else {
            this.activity.pageState = 5;
        }
        NativeCaller.DeviceManualCtrl(RuntimeState.deviceId, this.activity.pageState);
    }
}
