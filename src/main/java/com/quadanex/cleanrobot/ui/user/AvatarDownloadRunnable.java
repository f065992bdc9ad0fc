/*
 * Background job that fills ActivityMenu.avatarBitmap for one image name and reports the outcome
 * through avatarHandler. It first looks in the cache directory for a file named by
 * getFileName(imageName) and decodes it. If there is no such file, it downloads the image with
 * ImageLoader.downloadBitmap. Message 1 means a bitmap was set and message 2 means the download
 * returned null. A thrown exception is only printed and sends no message.
 */
package com.quadanex.cleanrobot.ui.user;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quadanex.cleanrobot.utils.ImageLoader;

import java.io.File;
import java.io.InputStream;

class AvatarDownloadRunnable implements Runnable {
    final ActivityMenu activity;
    final String imageName;

    AvatarDownloadRunnable(ActivityMenu menu, String imageName) {
        activity = menu;
        this.imageName = imageName;
    }

    public void run() {
        try {
            File cacheDir = new File(activity.getCacheDirectoryPath(), activity.getFileName(imageName));
            if (cacheDir.exists()) {
                Uri uri = Uri.fromFile(cacheDir);
                InputStream in = activity.getContentResolver().openInputStream(uri);
                try {
                    activity.avatarBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // Sent even when decodeStream yields null, so the handler then shows a null
                // bitmap.
                activity.avatarHandler.sendEmptyMessage(1);
            } else {
                activity.avatarBitmap = ImageLoader.downloadBitmap(imageName);
                if (activity.avatarBitmap == null) {
                    activity.avatarHandler.sendEmptyMessage(2);
                } else {
                    // The ready message goes out before saveBitmap writes the file, so the display
                    // does not wait on the disk write.
                    activity.avatarHandler.sendEmptyMessage(1);
                    ActivityMenu.saveBitmap(activity.getCacheDirectoryPath() + "/" + activity.avatarFileName, activity.avatarBitmap, 60);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
