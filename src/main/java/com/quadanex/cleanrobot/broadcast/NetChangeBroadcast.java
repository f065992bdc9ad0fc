/*
 * Reacts to connectivity broadcasts by asking NetworkHelper for the current network type. Only
 * when that type differs from the last one seen does it pass the type, the Wi-Fi SSID and the
 * dotted IP address to native code through NativeCaller.SetNetStatus. Any registered listener is
 * told the status on every connectivity broadcast, changed or not.
 */
package com.quadanex.cleanrobot.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.NetworkHelper;
import com.mivevo.log.RobotLog;

public class NetChangeBroadcast extends BroadcastReceiver {

    private final static String TAG = "NetChangeBroadcast";

    /**
     * Last type forwarded to native code; it starts at 0, so a first broadcast that also reports
     * type 0 never reaches SetNetStatus.
     */
    private int netStatus = 0;

    private NetworkHelper networkHelper;

    private NetStatusListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        RobotLog.info(TAG, "onReceive -> action : " + action);
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Built from the first broadcast's context and then reused for every later broadcast.
            if (networkHelper == null) {
                networkHelper = new NetworkHelper(context);
            }
            int netType = networkHelper.getNetworkType();
            if (netStatus != netType) {
                netStatus = netType;
                NativeCaller.SetNetStatus(netStatus, networkHelper.getWifiSsid(), NetworkHelper.intToIpAddress(networkHelper.getIpAddress()));
                RobotLog.info(TAG, "SetNetStatus : " + netStatus);
            }
            if (listener != null) {
                listener.onNetStatusChanged(netStatus);
            }
        }
    }

    public void setListener(NetStatusListener listener) {
        this.listener = listener;
    }

    public interface NetStatusListener {
        void onNetStatusChanged(int status);
    }
}
