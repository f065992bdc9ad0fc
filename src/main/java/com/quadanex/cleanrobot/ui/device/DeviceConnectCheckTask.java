/*
 * Checks that the phone is on a device hotspot before the device connect starts. It reads ssid,
 * password and sLocalIp from the launching intent and stores the ssid as deviceSn. It emits -1
 * when the current Wi-Fi SSID is empty or does not start with ServerConfig.devicePrefix.
 * Otherwise, in connectMode 1 it emits 1, and it then records startTime and calls connectToAp with
 * the three extras.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.text.TextUtils;

import com.quadanex.cleanrobot.utils.ServerConfig;
import com.mivevo.log.RobotLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class DeviceConnectCheckTask implements ObservableOnSubscribe<Integer> {
    final ActivityDeviceConnect connectActivity;

    DeviceConnectCheckTask(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void subscribe(ObservableEmitter<Integer> emitter) {
        Intent intent = this.connectActivity.getIntent();
        // With no intent, nothing is emitted and deviceSn is left unchanged.
        if (intent == null) {
            return;
        }
        String ssid = intent.getStringExtra("ssid");
        this.connectActivity.deviceSn = ssid;
        String stringExtra = intent.getStringExtra("password");
        String stringExtra2 = intent.getStringExtra("sLocalIp");

        String currentSsid = this.connectActivity.wifiUtil.getWifiSsid();
        // With prefix "AB-", an SSID "AB-1234" passes and "CD-1" fails.
        if (TextUtils.isEmpty(currentSsid) || !currentSsid.startsWith(ServerConfig.devicePrefix)) {
            RobotLog.info("Robot/AcDeviceConnect", "qr_code is error");
            emitter.onNext(-1);
            return;
        }
        // Any other mode emits nothing here and goes straight on to connectToAp.
        if (this.connectActivity.connectMode == 1) {
            emitter.onNext(1);
        }
        this.connectActivity.startTime = System.currentTimeMillis();
        this.connectActivity.connectToAp(ssid, stringExtra, stringExtra2);
    }
}
