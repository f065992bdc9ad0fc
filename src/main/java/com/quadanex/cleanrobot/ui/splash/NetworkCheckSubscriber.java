package com.quadanex.cleanrobot.ui.splash;

import com.mivevo.log.RobotLog;

import io.reactivex.h_2;
import io.reactivex.i;

class NetworkCheckSubscriber implements i<Integer> {

    final ActivitySplash splash;

    NetworkCheckSubscriber(ActivitySplash splash) {
        this.splash = splash;
    }

    @Override
    public void a(h_2<Integer> emitter) {
        // Waits 500 ms before polling the network; an interruption is only logged.
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
            RobotLog.info("ActivitySplash", "sleep Exception : " + ex);
        }

        // With no network, the user goes straight to login, skipping both the guide and the
        // cached-user check.
        if (!splash.waitForNetwork()) {
            RobotLog.info("ActivitySplash", "NetWork error, start ActivityPasswordLogin");
            splash.openLogin();
        } else {
            splash.checkFirstInstall();
        }
    }
}
