/*
 * Keeps a reference to an ActivityDeviceList, and its click handler takes no action on any view.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class DeviceListClickListener implements View.OnClickListener {
    final ActivityDeviceList list;
    DeviceListClickListener(ActivityDeviceList list) {
        this.list = list;
    }

    public void onClick(View v) {
    }

}
