/*
 * Blocks the subscribing thread for as long as the loop runs and never emits anything. After a 2 s
 * wait, it passes initialWifiState to enableNetwork when that value is 0 or more. Each pass first
 * needs a user id. A negative RuntimeState.userId is filled from the uid cached under user_info.
 * If no uid is cached, the task clears active, calls handleUserExpired and ends. active and
 * deviceIdReceived are read again on each pass, so changes made to them elsewhere stop the loop or
 * switch its branch.
 */
package com.quadanex.cleanrobot.ui.device;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.mivevo.log.RobotLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Repeats every 2 s while active is true. It asks for the device id by serial until
 * deviceIdReceived is set, then keeps selecting that id.
 */
class DeviceRegisterTask implements ObservableOnSubscribe<Integer> {
    final ActivityDeviceConnect connectActivity;
    final String qrCode;

    DeviceRegisterTask(ActivityDeviceConnect activityDeviceConnect, String qrCode) {
        this.connectActivity = activityDeviceConnect;
        this.qrCode = qrCode;
    }

    public void subscribe(ObservableEmitter<Integer> emitter) {
        this.connectActivity.sleepMillis(2000);
        // A value of -1 or lower means nothing is passed to enableNetwork; a value such as 3 is
        // passed as is.
        if (this.connectActivity.initialWifiState > -1) {
            this.connectActivity.wifiUtil.enableNetwork(this.connectActivity.initialWifiState);
        }
        while (this.connectActivity.active) {
            RobotLog.info("Robot/AcDeviceConnect", "config -> startAddDevice while");
            if (!this.connectActivity.deviceIdReceived) {
                RobotLog.info("Robot/AcDeviceConnect", "config -> startAddDevice QR_code = " + this.qrCode + " AppCache.uid = " + RuntimeState.userId);
                // When the uid has to be loaded from the cache, that pass does not send the serial
                // request; it sleeps 2 s, and the request goes out on the next pass.
                if (RuntimeState.userId < 0) {
                    int cachedUid = SharedPreferencesUtils.getInt(this.connectActivity, "user_info", "uid", -1);
                    RobotLog.info("Robot/AcDeviceConnect", "config -> cache uid = " + cachedUid);
                    // The default -1, returned when the key is missing, ends the task; any cached
                    // value of 0 or more is taken as the uid.
                    if (cachedUid <= -1) {
                        this.connectActivity.active = false;
                        this.connectActivity.handleUserExpired();
                        return;
                    }
                    RuntimeState.userId = cachedUid;
                } else {
                    RobotLog.info("Robot/AcDeviceConnect", "UserGetDeviceIDBySN QR_code : " + this.qrCode);
                    // The request is sent again every pass until deviceIdReceived turns true; this
                    // task only sends it and does not read a reply.
                    NativeCaller.UserGetDeviceIDBySN(this.qrCode);
                }
            } else {
                RobotLog.info("Robot/AcDeviceConnect", "SelectedDeviceId AppCache.did : " + RuntimeState.deviceId);
                // Once the id is known, the selection is re-sent every pass until something clears
                // active.
                NativeCaller.SelectedDeviceId(RuntimeState.deviceId);
            }
            // This sleep sets the 2 s pace, so once active is cleared the loop notices it within
            // about one sleep plus the time of the current call.
            this.connectActivity.sleepMillis(2000);
        }
    }
}
