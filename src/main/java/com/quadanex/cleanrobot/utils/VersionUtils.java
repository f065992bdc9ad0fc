/*
 * Reads the app's own version name and code from PackageManager, falling back to "1.0.0" or 0 if
 * the lookup throws. It also compares dotted version strings. Both comparers strip characters
 * other than digits and dots, split on dots and compare parts numerically from the left. When the
 * shared prefix is equal, the longer string wins only if one of its extra parts is above zero, so
 * "1.2" and "1.2.0" compare equal. compareLooseVersions strips only the first string and returns 0
 * on any exception.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivevo.log.RobotLog;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 解析版本比较工具类
 */

public class VersionUtils {

    private static final VersionUtils instance = new VersionUtils();

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns 1, 0 or -1. Non-digit, non-dot characters are stripped first, so "v1.2.3-beta"
     * becomes 1.2.3.
     */
    public static int compareVersions(String version1, String version2) {
        // An empty or null first version always ranks lower, even when the second is empty too.
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }

        // Example: "v1.10" against "1.9" becomes [1,10] and [1,9]; 10 > 9 at index 1, so the
        // result is 1.
        String[] version1Array = stripNonVersionChars(version1).split("\\.");
        String[] version2Array = stripNonVersionChars(version2).split("\\.");
        RobotLog.info("VersionManageUtil", "version1 : " + Arrays.toString(version1Array) + ", version2 : " + Arrays.toString(version2Array));
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        while (index < minLen) {
            // A part that is empty after stripping, as in "1..2" or an empty second version, makes
            // Integer.valueOf throw here, and this method does not catch it.
            if (Integer.valueOf(version1Array[index]) > Integer.valueOf(version2Array[index])) {
                return 1;
            }
            if (Integer.valueOf(version1Array[index]) < Integer.valueOf(version2Array[index])) {
                return -1;
            }
            index++;
        }
        // Trailing parts count only when non-zero: "1.2.0" against "1.2" reaches here with index
        // 2, finds 0 and falls through to return 0.
        for (int i = index; i < version1Array.length; i++) {
            if (Integer.valueOf(version1Array[i]) > 0) {
                return 1;
            }
        }
        for (int i = index; i < version2Array.length; i++) {
            if (Integer.valueOf(version2Array[i]) > 0) {
                return -1;
            }
        }
        return 0;
    }

    public static int compareLooseVersions(String version1, String version2) {
        try {
            // Only version1 is cleaned; version2 is split as given, so any non-numeric character
            // in it ends in the catch below and yields 0.
            String pattern = "[^0-9.]";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(version1);
            version1 = m.replaceAll("").trim();
            if (version1.equals("")) {
                return -1;
            }
            if (!version1.equals("") && !version2.equals("")) {
                if (version1.equals(version2)) {
                    return 0;
                }
                final String[] version1Array = version1.split("\\.");
                final String[] version2Array = version2.split("\\.");
                int index = 0;
                final int minLen = Math.min(version1Array.length, version2Array.length);
                int diff = 0;
                // The loop stops at the first unequal part, with diff holding its numeric
                // difference; for example, "2.5" against "2.3" stops at index 1 with diff 2,
                // giving 1.
                while (index < minLen
                        && (diff = Integer.parseInt(version1Array[index])
                        - Integer.parseInt(version2Array[index])) == 0) {
                    index++;
                }
                if (diff == 0) {
                    for (int i = index; i < version1Array.length; i++) {
                        if (Integer.parseInt(version1Array[i]) > 0) {
                            return 1;
                        }
                    }

                    for (int i = index; i < version2Array.length; i++) {
                        if (Integer.parseInt(version2Array[i]) > 0) {
                            return -1;
                        }
                    }
                    return 0;
                } else {
                    Log.e("VersionManageUtil", "compareVersion: " + diff);
                }
                return diff > 0 ? 1 : -1;
            }
            // Reached only when version2 is empty, since an empty version1 returned earlier, so an
            // empty second version compares equal.
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String stripNonVersionChars(String version) {
        String pattern = "[^0-9.]";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(version);
        return m.replaceAll("").trim();
    }
}
