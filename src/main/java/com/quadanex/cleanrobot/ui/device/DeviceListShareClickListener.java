/*
 * Adds the current device id, as text, to the shared parameter buffer from NativeCallManager, then
 * calls invokeNative with code 2014 for the device list screen.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.utils.RuntimeState;

import java.util.List;

class DeviceListShareClickListener implements android.view.View.OnClickListener {
    final ActivityDeviceList deviceList;

    DeviceListShareClickListener(ActivityDeviceList activityDeviceList) {
        this.deviceList = activityDeviceList;
    }

    public void onClick(View view) {
        List paramBuffer = NativeCallManager.getInstance().getParamBuffer();
        // The id becomes a string through concatenation, for example deviceId 15 becomes "15".
        paramBuffer.add("" + RuntimeState.deviceId);
        NativeCallManager.getInstance().invokeNative(this.deviceList, 2014, paramBuffer);
    }
}
