/*
 * Reports the free space on primary external storage and checks the mount state first.
 */
package com.quadanex.cleanrobot.utils;

import android.os.Environment;
import android.os.StatFs;

import com.mivevo.log.RobotLog;

import java.io.File;

public class EnvironmentUtil {
    /**
     * Both are read once at class load; isMounted refreshes mountState on each call.
     */
    private static File externalDir = Environment.getExternalStorageDirectory();
    private static String mountState = Environment.getExternalStorageState();

    /**
     * Returns a byte count that holds back 4 blocks: with 4096-byte blocks and 1000 available
     * blocks it returns 4096 * 996 = 4079616. It returns -1 when storage is not mounted or StatFs
     * throws.
     */
    public static long getAvailableSize() {
        if (!isMounted()) {
            RobotLog.error("EnvironmentUtil", "state is not Environment.MEDIA_MOUNTED");
            return -1;
        }
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return statFs.getBlockSizeLong() * (statFs.getAvailableBlocksLong() - 4);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("EnvironmentUtil", "getAllAvailableSize : ", e);
            return -1;
        }
    }

    public static boolean isMounted() {
        mountState = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so any other state, read-only
        // included, counts as not mounted.
        return mountState.equals("mounted");
    }
}
