/*
 * Covers two RegexUtils checks: how an account string is classed as email or phone, and whether a
 * named activity heads the app's task as ActivityManager reports it.
 */
package com.quadanex.cleanrobot.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegexUtilsTest {

    @Test
    public void tellsEmailAndPhoneAccountsApart() {
        assertTrue(RegexUtils.isEmailLike("a@b"));
        assertFalse(RegexUtils.isEmailLike("13800138000"));
        assertTrue(RegexUtils.isEmailAddress("user.name@mail.example.com"));
        assertFalse(RegexUtils.isEmailAddress("user@mail"));
        // An 11-digit number starting with 1 passes; the 10-digit "1380013800" and "23800138000",
        // which starts with 2, both fail.
        assertTrue(RegexUtils.isPhoneNumber("13800138000"));
        assertFalse(RegexUtils.isPhoneNumber("1380013800"));
        assertFalse(RegexUtils.isPhoneNumber("23800138000"));
    }

    @Test
    public void activityIsOnTopOnlyWhenItHeadsTheTask() {
        // A plain Activity is enough, as the check only reads the running tasks from its
        // ActivityManager.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, "com.quadanex.cleanrobot.ui.OtherActivity");
        // The shadow ActivityManager reports a single task, whose top activity is another class,
        // so the check must answer false.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        assertFalse(RegexUtils.isActivityOnTop("Activity", activity));

        // With the top switched to the activity's own class name, the same "Activity" argument now
        // answers true.
        task.topActivity = new ComponentName(activity, Activity.class.getName());
        assertTrue(RegexUtils.isActivityOnTop("Activity", activity));
    }
}
