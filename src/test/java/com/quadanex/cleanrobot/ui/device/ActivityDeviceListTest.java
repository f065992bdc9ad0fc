package com.quadanex.cleanrobot.ui.device;

import android.widget.EditText;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.splash.ActivityGuide;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityDeviceListTest {

    /** From the start: skip the guide and log in; the device list is on top. */
    static AppHost login(String account, String password) {
        AppHost host = AppHost.start(false, 1000);
        host.await(ActivityGuide.class, 10000);
        host.click(R.id.guide_skip);
        ActivityLogin login = host.top(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        host.click(R.id.login_button).run(2000);
        host.top(ActivityDeviceList.class);
        return host;
    }
}
