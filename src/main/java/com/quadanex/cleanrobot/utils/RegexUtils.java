package com.quadanex.cleanrobot.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Account checks of the login screens, and the check that an activity is the top one of its task.
 */
public class RegexUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * An account with an '@' is taken as an e-mail address, any other one as a phone number.
     */
    public static boolean isEmailLike(String account) {
        return account != null && account.contains("@");
    }

    public static boolean isEmailAddress(String account) {
        return account != null && EMAIL.matcher(account).matches();
    }

    /**
     * A mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String account) {
        return account != null && PHONE.matcher(account).matches();
    }

    /**
     * True when the top activity of the app's running task has the given simple class name.
     */
    public static boolean isActivityOnTop(String simpleName, Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getClassName().endsWith("." + simpleName);
    }
}
