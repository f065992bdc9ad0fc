package com.quadanex.cleanrobot.ui;

import android.widget.EditText;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.splash.ActivityGuide;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;

/** For the user-screen tests: a user logs in from the app's start. */
public final class UserFixture {
    public static final String NAME = "user@test.com";
    public static final String PASSWORD = "secret1";

    private UserFixture() {
    }

    /** From the start: skip the guide and log in (to a new account unless the test made it). */
    public static AppHost logIn() {
        if (StubCloud.account(NAME) == null) {
            StubCloud.addAccount(NAME, PASSWORD);
        }
        return logIn(NAME, PASSWORD);
    }

    /** From the start: skip the guide and log in to the given account; the device list is on top. */
    public static AppHost logIn(String account, String password) {
        AppHost host = AppHost.start(false, 1000);
        host.await(ActivityGuide.class, 15000);
        host.click(R.id.guide_skip);
        ActivityLogin login = host.top(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        host.click(R.id.login_button);
        host.await(ActivityDeviceList.class, 10000);
        return host;
    }

    /** Logged in, then the user icon of the device list: the menu is on top. */
    public static AppHost menu() {
        AppHost host = logIn();
        host.click(R.id.device_list_user);
        host.top(ActivityMenu.class);
        return host;
    }
}
