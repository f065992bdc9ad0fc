/*
 * Loads the cached avatar file named by ActivityMenu.avatarFileName, if it exists, into
 * avatarBitmap and avatarImage, and stores the file's Uri in cropUri. It never downloads, and it
 * sets the image view directly instead of going through avatarHandler, so it has to run on a
 * thread where views may be touched. A missing file leaves everything unchanged, and exceptions
 * are logged under the ActivityMenu tag.
 */
package com.quadanex.cleanrobot.ui.user;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mivevo.log.RobotLog;

import java.io.File;
import java.io.InputStream;

class AvatarLoadRunnable implements Runnable {
    final ActivityMenu activity;

    AvatarLoadRunnable(ActivityMenu menu) {
        activity = menu;
    }

    public void run() {
        try {
            File cacheDir = new File(activity.getCacheDirectoryPath(), activity.avatarFileName);
            if (cacheDir.exists()) {
                activity.cropUri = Uri.fromFile(cacheDir);
                InputStream in = activity.getContentResolver().openInputStream(activity.cropUri);
                try {
                    activity.avatarBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                activity.avatarImage.setImageBitmap(activity.avatarBitmap);
            }
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityMenu", "initAvatarImageData Exception", e);
        }
    }
}
