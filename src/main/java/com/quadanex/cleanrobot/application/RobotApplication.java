/*
 * Sets up the app process: it builds the shared NetworkHelper, starts crash reporting, registers
 * the foreground tracker and creates the BridgeService instance.
 */
package com.quadanex.cleanrobot.application;

import android.app.Application;
import android.content.Context;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.utils.NetworkHelper;
import com.tencent.bugly.crashreport.CrashReport;

public class RobotApplication extends Application {

    public static int activeState = -1;

    /**
     * Raised and lowered only by ForegroundTracker.
     */
    int foregroundCount = 0;

    NetworkHelper netHelper;

    private Context appContext;

    /**
     * Built when the object is created, but it only gets callbacks after onCreate registers it.
     */
    RobotApplication.ActivityLifecycleCallbacks lifecycleCallbacks = new ForegroundTracker(this);

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        this.netHelper = new NetworkHelper(appContext);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Registered after netHelper is set, because onActivityStarted reads netHelper.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        BridgeService.getInstance(appContext);
    }
}
