/*
 * Checks the session events that BaseActivity handles on any screen: a login on another phone, an
 * expired session, and another phone taking control of the robot. Each test logs in through the
 * fixtures, causes the event with the stub cloud or another stub phone, and checks the dialog or
 * toast, the stored login and the screen that ends up on top. The message helper reads the text of
 * the app's dialog layout.
 */
package com.quadanex.cleanrobot.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubOtherPhone;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.ui.home.HomeFixture;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Session events that BaseActivity handles on any screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Reads the message of the app's own dialog layout, which every session dialog here uses.
     */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_text_message)).getText().toString();
    }

    @Test
    public void loginOnAnotherPhoneKicksThisOneOut() {
        AppHost host = UserFixture.logIn();
        assertTrue(StubOtherPhone.logIn(UserFixture.NAME, UserFixture.PASSWORD));
        // Gives the app time to receive the kick-out and show the dialog.
        host.run(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.top().getString(R.string.login_kick_out), message(dialog));
        // The stored user is cleared and the library set offline before the user even confirms the
        // dialog.
        assertEquals("", SharedPreferencesUtils.getString(host.top(), "user_info", "user"));
        assertFalse(NativeCaller.NetOnlinetStatus());

        dialog.findViewById(R.id.dialog_positive_button).performClick();
        host.run(1000);
        host.top(ActivityLogin.class);
    }

    @Test
    public void expiredLoginReturnsToLogin() {
        AppHost host = UserFixture.logIn();
        // Clearing the session on the stub cloud makes the next request get an expired-login
        // answer.
        StubCloud.account(UserFixture.NAME).session = null;
        // A refresh of the device list is the request that finds the session expired.
        host.click(R.id.device_list_refresh_text);
        host.top(ActivityLogin.class);
        assertEquals(host.top().getString(R.string.login_user_expired), ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtils.getString(host.top(), "user_info", "user"));
    }

    @Test
    public void homeStoresTheRobotsInfoAndLeavesWhenAnotherPhoneTakesControl() {
        StubRobot robot = HomeFixture.robot();
        robot.volume = 6;
        // The value is 23 * 60 = 1380, checked back as stored.
        robot.quietStart = 23 * 60;
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        // Entering home stores the robot's volume and quiet start in the "cleanRobot" preferences.
        assertEquals(6, SharedPreferencesUtils.getInt(home, "cleanRobot", "volume", 0));
        assertEquals(23 * 60, SharedPreferencesUtils.getInt(home, "cleanRobot", "quietStart", 0));

        StubOtherPhone.takeControl(robot);
        host.run(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.device_ctrl), message(dialog));
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // After confirming the dialog, home is left and the device list comes back on top.
        host.run(2000);
        host.top(ActivityDeviceList.class);
    }
}
