/*
 * Shows ActivityMenu.avatarBitmap in avatarImage when AvatarDownloadRunnable posts message 1; it
 * ignores any other message, including 2.
 */
package com.quadanex.cleanrobot.ui.user;

import android.os.Handler;
import android.os.Message;

class AvatarHandler extends Handler {
    final ActivityMenu activity;

    AvatarHandler(ActivityMenu menu) {
        activity = menu;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.avatarImage.setImageBitmap(activity.avatarBitmap);
        }
    }
}
