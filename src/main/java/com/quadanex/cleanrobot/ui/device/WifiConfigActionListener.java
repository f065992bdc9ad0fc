/*
 * Click handler that calls openAppSettings on the Wi-Fi config screen; that screen decides what is
 * opened.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class WifiConfigActionListener implements android.view.View.OnClickListener {
    final ActivityWifiConfig wifiConfigActivity;

    WifiConfigActionListener(ActivityWifiConfig activityWifiConfig) {
        this.wifiConfigActivity = activityWifiConfig;
    }

    public void onClick(View view) {
        this.wifiConfigActivity.openAppSettings();
    }
}
