/*
 * Picking a device type sets ServerConfig.devicePrefix to that type's alias plus a hyphen, then
 * opens the config tip screen.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.utils.ServerConfig;

class DeviceTypeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ActivityDeviceType deviceTypeActivity;

    DeviceTypeItemClickListener(ActivityDeviceType activityDeviceType) {
        this.deviceTypeActivity = activityDeviceType;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // This shared prefix is what the hotspot check matches the SSID against; alias "AB" gives
        // "AB-". The tapped position indexes deviceTypes directly.
        ServerConfig.devicePrefix =  ((Device)this.deviceTypeActivity.deviceTypes.get(i)).getAlias() + "-";
        this.deviceTypeActivity.startActivity(new Intent(this.deviceTypeActivity.context, ActivityConfigTip.class));
    }
}
