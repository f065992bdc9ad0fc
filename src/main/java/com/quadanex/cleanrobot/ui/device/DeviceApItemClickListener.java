/*
 * Tapping a device hotspot row connects to the SSID stored at the same position in ssidList. If
 * ssidList is empty, it opens the connect error screen for the current connectMode.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;
import android.widget.AdapterView;

class DeviceApItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ActivityDeviceConnect connectActivity;

    DeviceApItemClickListener(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long j) {
        if (this.connectActivity.ssidList.isEmpty()) {
            this.connectActivity.gotoConnectError(this.connectActivity.connectMode);
            return;
        }
        // The row position indexes ssidList directly, so the rows shown must be in the same order
        // as ssidList.
        this.connectActivity.connectDeviceAp((String) this.connectActivity.ssidList.get(position));
    }
}
