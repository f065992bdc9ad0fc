/*
 * Handles a tap in ActivityAbout's server list: it logs the index, closes the dialog, and switches
 * to ServerConfig.serverHosts[index] through changeServer.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.DialogInterface;

import com.quadanex.cleanrobot.utils.ServerConfig;
import com.mivevo.log.RobotLog;

class ServerIndexClickListener implements DialogInterface.OnClickListener {
    final ActivityAbout activity;
    final int currentIndex;

    ServerIndexClickListener(ActivityAbout about, int i) {
        activity = about;
        currentIndex = i;
    }

    public void onClick(DialogInterface dialogInterface, int index) {
        RobotLog.info("ActivityAbout", "ServerIndex : " + index);
        activity.dismissServerDialog();
        String selectedHost;
        // The dialog is already closed at this point, so an index outside serverHosts or equal to
        // currentIndex only closes it. With currentIndex 0, tapping 1 calls
        // changeServer(serverHosts[1]).
        if (index >= 0 && index < ServerConfig.serverHosts.length) {
            if (index == currentIndex)
                return;
            selectedHost = ServerConfig.serverHosts[index];
            activity.changeServer(selectedHost);
        }
    }
}
