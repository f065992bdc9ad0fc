/*
 * Click handler that calls the native history-map clear directly; it uses neither the clicked view
 * nor the settings screen it holds.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

class ClearHistoryMapClick implements View.OnClickListener {
    final ActivityDeviceSetting settings;

    ClearHistoryMapClick(ActivityDeviceSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        NativeCaller.DeviceMapIDClearHisttoryMap();
    }
}
