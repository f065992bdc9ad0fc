/*
 * Opens the system location settings with request code 2, so the Wi-Fi config screen receives the
 * return in onActivityResult under that code.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;

class WifiConfigLocationListener implements android.view.View.OnClickListener {
    final ActivityWifiConfig wifiConfigActivity;

    WifiConfigLocationListener(ActivityWifiConfig activityWifiConfig) {
        this.wifiConfigActivity = activityWifiConfig;
    }

    public void onClick(View view) {
        this.wifiConfigActivity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 2);
    }
}
