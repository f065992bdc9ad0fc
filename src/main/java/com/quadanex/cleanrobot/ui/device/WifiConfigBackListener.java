/*
 * Back button handler that closes the Wi-Fi config screen with finish and does nothing else.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class WifiConfigBackListener implements android.view.View.OnClickListener {
    final ActivityWifiConfig wifiConfigActivity;

    WifiConfigBackListener(ActivityWifiConfig activityWifiConfig) {
        this.wifiConfigActivity = activityWifiConfig;
    }

    public void onClick(View view) {
        this.wifiConfigActivity.finish();
    }
}
