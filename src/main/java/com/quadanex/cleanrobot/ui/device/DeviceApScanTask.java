/*
 * Counts the device hotspots the phone can see and emits that count once to the subscriber. All of
 * the waiting happens on the subscribing thread, and onComplete is never called.
 */
package com.quadanex.cleanrobot.ui.device;

import android.os.Build;

import com.mivevo.log.RobotLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class DeviceApScanTask implements ObservableOnSubscribe<Integer> {
    final ActivityDeviceConnect connectActivity;

    DeviceApScanTask(ActivityDeviceConnect activityDeviceConnect) {
        this.connectActivity = activityDeviceConnect;
    }

    public void subscribe(ObservableEmitter<Integer> emitter) {
        int visibleDeviceCount;
        // On API 28 and up, wifiUtil.setWifiEnabled is called with false, true and true, with two
        // 5000 ms sleeps. This adds about 10 s before counting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.connectActivity.wifiUtil.setWifiEnabled(false);
            this.connectActivity.sleepMillis(5000);
            this.connectActivity.wifiUtil.setWifiEnabled(true);
            this.connectActivity.sleepMillis(5000);
            this.connectActivity.wifiUtil.setWifiEnabled(true);
        }
        // The loop body is empty: countDeviceAps is called up to 10 times and stops as soon as one
        // call returns more than 0, with no pause between tries.
        for (int i = 0; i < 10 && this.connectActivity.countDeviceAps() <= 0; i++) {
        }
        // countDeviceAps runs once more for the value that is emitted, so the count sent is a
        // fresh one, not the loop's last result.
        visibleDeviceCount = this.connectActivity.countDeviceAps();
        emitter.onNext(visibleDeviceCount);
        RobotLog.info("Robot/AcDeviceConnect", "getDeviceAp size : " + visibleDeviceCount);
    }
}
