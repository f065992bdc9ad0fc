/*
 * Cancel button handler that finishes the Wi-Fi config screen, ignoring the view that was clicked.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;

class WifiConfigCancelListener implements android.view.View.OnClickListener {
    final ActivityWifiConfig wifiConfigActivity;

    WifiConfigCancelListener(ActivityWifiConfig activityWifiConfig) {
        this.wifiConfigActivity = activityWifiConfig;
    }

    public void onClick(View view) {
        this.wifiConfigActivity.finish();
    }
}
