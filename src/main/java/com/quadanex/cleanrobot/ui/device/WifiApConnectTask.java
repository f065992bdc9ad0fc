/*
 * Joins the phone to a device hotspot and reports 1 on success or 0 on failure. It builds a
 * configuration for the SSID and adds it. It then checks the current SSID up to 10 times, sleeping
 * 1 s after each miss, and calls connectDevice on the first match.
 */
package com.quadanex.cleanrobot.ui.device;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.mivevo.log.RobotLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class WifiApConnectTask implements ObservableOnSubscribe<Integer> {
    final ActivityDeviceConnect connectActivity;
    final String ssid;

    WifiApConnectTask(ActivityDeviceConnect activityDeviceConnect, String ssid) {
        this.connectActivity = activityDeviceConnect;
        this.ssid = ssid;
    }

    public void subscribe(ObservableEmitter<Integer> emitter) {
        WifiConfiguration config = this.connectActivity.wifiUtil.createWifiConfiguration(this.ssid);
        RobotLog.info("Robot/AcDeviceConnect", "addNetwork result : " + this.connectActivity.wifiUtil.addNetwork(config));
        boolean connected = false;
        // The worst case is 10 checks with a 1 s sleep after each miss, about 10 s, including a
        // sleep after the last miss.
        for (int i = 0; i < 10; i++) {
            RobotLog.info("Robot/AcDeviceConnect", "Try connect device Ap : " + i);
            // TextUtils.equals accepts null, so having no current SSID simply counts as a miss.
            if (TextUtils.equals(this.connectActivity.wifiUtil.getWifiSsid(), this.ssid)) {
                RobotLog.info("Robot/AcDeviceConnect", "Connected device Ap : " + this.ssid);
                // connectDevice runs before 1 is emitted, so the subscriber sees success only
                // after that call returns.
                this.connectActivity.connectDevice();
                connected = true;
                break;
            } else {
                this.connectActivity.sleepMillis(1000);
            }
        }
        if (!connected) {
            RobotLog.info("Robot/AcDeviceConnect", "Can not connect " + this.ssid);
            emitter.onNext(0);
            return;
        }
        emitter.onNext(1);
    }
}
