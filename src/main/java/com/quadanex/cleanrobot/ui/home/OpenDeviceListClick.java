/*
 * Click handler that returns to the device list and closes the settings screen.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;

import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;

class OpenDeviceListClick implements View.OnClickListener {
    final ActivityDeviceSetting settings;

    OpenDeviceListClick(ActivityDeviceSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(settings, ActivityDeviceList.class);
        // If the device list is already in the task, the activities above it are finished and it
        // comes to the front instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settings.startActivity(intent);
        settings.finish();
    }
}
