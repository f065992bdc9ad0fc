/*
 * Click handler that shows the update dialog and sends command 3023.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCallManager;

class DeviceSettingCommandClick implements View.OnClickListener {
    final ActivityDeviceSetting settings;

    DeviceSettingCommandClick(ActivityDeviceSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        settings.showUpdateDialog();
        // Set before the command is sent, so the flag is already true when any reply arrives.
        settings.awaitingResult = true;
        NativeCallManager.getInstance().invokeNative(settings,
                3023, null);
    }
}
