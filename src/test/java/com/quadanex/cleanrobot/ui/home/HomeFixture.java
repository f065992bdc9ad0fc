package com.quadanex.cleanrobot.ui.home;

import android.widget.EditText;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.splash.ActivityGuide;

/**
 * For the home tests: the robot of a new account, then the way to its home screen from the app's
 * start as a user goes (guide skipped, login, device list, enter).
 */
public final class HomeFixture {

    public static final String ACCOUNT = "home@test.com", PASSWORD = "secret1";

    private HomeFixture() {
    }

    /** A new account owning one robot; set its state before enterHome. */
    public static StubRobot robot() {
        StubCloud.addAccount(ACCOUNT, PASSWORD);
        return StubCloud.addRobot(ACCOUNT, "SN0001", "Robot");
    }

    /** From the start to ActivityHome (on top), once the robot's status and map are in. */
    public static AppHost enterHome() {
        AppHost host = AppHost.start(false, 1000);
        host.await(ActivityGuide.class, 10000);
        host.click(R.id.guide_skip);
        ActivityLogin login = host.top(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(PASSWORD);
        host.click(R.id.login_button);
        host.await(ActivityDeviceList.class, 10000);
        host.click(R.id.device_list_enter_button);
        ActivityHome home = host.await(ActivityHome.class, 10000);
        long end = System.currentTimeMillis() + 10000;
        while ((home.currentWorkStatus < 0 || !home.mapApi.isViewReady()) && System.currentTimeMillis() < end) {
            host.run(200);
        }
        if (home.currentWorkStatus < 0 || !home.mapApi.isViewReady()) {
            throw new AssertionError("home got no status or map");
        }
        return host;
    }
}
