/*
 * Checks that a language picked on the language screen is saved under "language" in the
 * "appConfigue" preferences and that later screens use it as their locale. The test picks Chinese
 * and presses Back through the menu and the device list, checking each screen's locale and the
 * menu title. It then reopens the menu, picks English, and sees the English title again.
 */
package com.quadanex.cleanrobot.ui.user;

import android.app.Activity;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.ui.UserFixture;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityLanguageTest {

    /**
     * Index 0 of the configuration's locale list is the primary locale, so this gives "en" or "zh"
     * for the screens tested here.
     */
    static String language(Activity screen) {
        return screen.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_name)).getText().toString();
    }

    @Test
    public void chosenLanguageIsSavedAndUsedByEveryScreen() {
        AppHost host = UserFixture.menu();
        assertEquals("en", language(host.top()));
        host.click(R.id.menu_change_language_layout);
        host.click(R.id.language_zh_layout);
        assertEquals("zh", SharedPreferencesUtils.getString(host.top(), "appConfigue", "language"));
        // The typed top() also fails with an AssertionError unless the language screen is still on
        // top after the choice.
        assertEquals("zh", language(host.top(ActivityLanguage.class)));

        // Back finishes the language screen; AppHost restarts and resumes the menu beneath it, so
        // the check below sees the locale the menu has after resuming.
        host.back();
        assertEquals("zh", language(host.top(ActivityMenu.class)));
        assertEquals("设置", title(host.top()));
        host.back();
        assertEquals("zh", language(host.top(ActivityDeviceList.class)));

        // The user entry on the device list reopens the menu, which leads back to the language
        // screen.
        host.click(R.id.device_list_user);
        host.click(R.id.menu_change_language_layout);
        host.click(R.id.language_en_layout);
        host.back();
        assertEquals("Settings", title(host.top(ActivityMenu.class)));
    }
}
