/*
 * Keeps a count of started activities so the app can tell when it enters or leaves the foreground.
 * The count lives in the owning RobotApplication, and the tracker reads that same object's
 * NetworkHelper. On the first start it passes the current network type, Wi-Fi SSID and IP address
 * to native code and queues message 1 on LogUploadHandler. When the last activity stops, it
 * reports an empty network status.
 */
package com.quadanex.cleanrobot.application;

import android.app.Activity;
import android.os.Bundle;

import com.quadanex.cleanrobot.database.LogUploadHandler;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.NetworkHelper;
import com.mivevo.log.RobotLog;

class ForegroundTracker implements RobotApplication.ActivityLifecycleCallbacks {

    /**
     * Shared with RobotApplication: holds foregroundCount and netHelper, and netHelper must be set
     * before any activity starts.
     */
    final RobotApplication owner;

    ForegroundTracker(RobotApplication application){
        this.owner = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityStarted(Activity activity) {
        this.owner.foregroundCount++;
        // Only the 0 to 1 step reports. For example, A starts (1, reports), B starts (2, returns),
        // A stops (1), B stops (0, background).
        if (this.owner.foregroundCount > 1){
            return;
        } else {
            RobotLog.warn("RobotApplication", "App is foreground !");
            // The IP arrives as an int and is turned into text before it reaches native code.
            NativeCaller.SetNetStatus(this.owner.netHelper.getNetworkType(), this.owner.netHelper.getWifiSsid(), NetworkHelper.intToIpAddress(this.owner.netHelper.getIpAddress()));
            // Connection logs whose upload failed earlier are sent again.
            LogUploadHandler.getInstance(this.owner).sendEmptyMessage(1);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
        this.owner.foregroundCount--;
        // Checking <= 0 also catches a count that has dropped below zero.
        if (this.owner.foregroundCount <=0){
            RobotLog.warn("RobotApplication", "App is background !");
            // Network type 0 with empty SSID and IP marks the app as backgrounded to native code.
            NativeCaller.SetNetStatus(0, "", "");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
