/*
 * Handles a tap in the splash screen's server picker by closing the dialog, saving the chosen
 * host, passing it to the native layer and restarting the network check.
 */
package com.quadanex.cleanrobot.ui.splash;

import android.content.DialogInterface;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.mivevo.log.RobotLog;

class ServerSelectListener implements DialogInterface.OnClickListener {

    final ActivitySplash splash;

    ServerSelectListener(ActivitySplash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RobotLog.info("ActivitySplash", "ServerIndex : " + which);
        // The dialog closes first, even when the index is out of range and nothing else happens.
        splash.dismissServerDialog();

        if (which < 0 || which >= ServerConfig.serverHosts.length) {
            return;
        }

        // Indices 0 and 4 turn debug mode on; any other valid index turns it off.
        if (which == 0 || which == 4) {
            ServerConfig.debugEnabled = true;
        } else {
            ServerConfig.debugEnabled = false;
        }

        String serverUrl = ServerConfig.serverHosts[which];
        // Once this key is set, a later failed check opens login instead of offering the picker
        // again.
        SharedPreferencesUtils.putString(splash.context, "appConfigue",
                "serverUrl", serverUrl);
        // The native side uses the same host for both arguments, as in ActivityAbout.
        NativeCaller.SetServerHost(serverUrl, serverUrl);

        // The check runs again from the start, so routing continues with the new host.
        splash.startNetworkCheck();
    }
}
