package com.quadanex.cleanrobot.ui.splash;

import android.text.TextUtils;

import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.mivevo.log.RobotLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class NetworkCheckSubscriber implements ObservableOnSubscribe<Integer> {

    final ActivitySplash splash;

    NetworkCheckSubscriber(ActivitySplash splash) {
        this.splash = splash;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        // Waits 500 ms before polling the network; an interruption is only logged.
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
            RobotLog.info("ActivitySplash", "sleep Exception : " + ex);
        }

        // With no network and no server picked yet, the server dialog is offered and its choice
        // runs the check again; otherwise the user goes straight to login, skipping both the guide
        // and the cached-user check.
        boolean connected = splash.waitForNetwork();
        // A splash screen destroyed meanwhile has disposed the check, which then opens nothing.
        if (emitter.isDisposed()) {
            return;
        }
        if (!connected) {
            if (TextUtils.isEmpty(SharedPreferencesUtils.getString(splash.context, "appConfigue", "serverUrl"))) {
                emitter.onNext(1);
                return;
            }
            RobotLog.info("ActivitySplash", "NetWork error, start ActivityPasswordLogin");
            splash.openLogin();
        } else {
            splash.checkFirstInstall();
        }
    }
}
