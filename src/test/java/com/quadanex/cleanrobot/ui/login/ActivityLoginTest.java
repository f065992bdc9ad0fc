/*
 * Runs the login and account screens against StubCloud, starting each test on the login screen
 * with one registered account. The tests cover password login and its two error tips, and code
 * login with the countdown on the get-code button. They also cover registration with a wrong code
 * and then the mailed code, and the forgotten-password reset. Each flow ends by checking that
 * ActivityDeviceList is reached. type, tip and logIn act on whatever screen is on top of the host,
 * so each call must come after the screen it targets is shown.
 */
package com.quadanex.cleanrobot.ui.login;

import android.app.Application;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new host is made by startAtLogin before every test.
     */
    private AppHost host;

    /**
     * Registers an account and marks the app as already installed, so the splash skips the guide.
     * It then waits up to 10 s for the login screen.
     */
    @Before
    public void startAtLogin() {
        StubCloud.addAccount("ann@example.com", "secret1");
        SharedPreferencesUtils.putBoolean(app, "appConfigue", "isFirstInstall", false);
        host = AppHost.start(false, 0);
        host.await(ActivityLogin.class, 10000);
    }

    private void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    /** The red tip in the given layout, or null. */
    private String tip(int layoutId) {
        // Error tips are added as the layout's first child, so an empty layout means no tip is
        // shown. A tip that is shown must also be red, or the assertion fails.
        RelativeLayout layout = host.top().findViewById(layoutId);
        if (layout.getChildCount() == 0) {
            return null;
        }
        TextView tip = (TextView) layout.getChildAt(0);
        assertEquals(app.getResources().getColor(R.color.text_red), tip.getCurrentTextColor());
        return tip.getText().toString();
    }

    /**
     * Requires the login screen on top before typing, and the device list on top after tapping
     * login. Either failure stops the test.
     */
    private void logIn(String account, String password) {
        host.top(ActivityLogin.class);
        type(R.id.login_account_edit, account);
        type(R.id.login_password_edit, password);
        host.click(R.id.login_button);
        host.top(ActivityDeviceList.class);
    }

    @Test
    public void passwordLoginReachesTheDeviceList() {
        logIn("ann@example.com", "secret1");
        // A successful login caches the user as JSON under "user_info", including the account's
        // uid.
        assertTrue(SharedPreferencesUtils.getString(app, "user_info", "user").contains("\"uid\":" + StubCloud.account("ann@example.com").uid));
    }

    @Test
    public void wrongPasswordAndUnknownAccountShowTheirTips() {
        type(R.id.login_account_edit, "ann@example.com");
        type(R.id.login_password_edit, "wrong12");
        host.click(R.id.login_button);
        assertEquals(app.getString(R.string.login_password_error), tip(R.id.login_error_code_layout));
        // Only the account changes, so "wrong12" is still in the password field for the second
        // try.
        type(R.id.login_account_edit, "bob@example.com");
        host.click(R.id.login_button);
        assertEquals(app.getString(R.string.login_user_not_exists), tip(R.id.login_error_code_layout));
        // Neither failed attempt leaves the login screen.
        host.top(ActivityLogin.class);
    }

    @Test
    public void codeLoginCountsDownAndLogsIn() {
        // Switches the screen to login by code, which shows the code field and the get-code
        // button.
        host.click(R.id.login_switch_text);
        type(R.id.login_account_edit, "ann@example.com");
        host.click(R.id.login_code_txt_get_code);
        TextView getCode = host.top().findViewById(R.id.login_code_txt_get_code);
        // Right after the request, the button shows the remaining seconds, such as "119s", and
        // cannot be tapped.
        assertTrue(getCode.getText().toString().matches("11\\ds") && !getCode.isClickable());
        // After 119.5 s more, the countdown has ended, and the button reads get-code again and can
        // be tapped.
        host.run(119500);
        assertTrue(getCode.getText().toString().equals(app.getString(R.string.login_get_code)) && getCode.isClickable());
        type(R.id.login_code_edt_code, StubCloud.lastCode("ann@example.com"));
        host.click(R.id.login_button);
        host.top(ActivityDeviceList.class);
    }

    @Test
    public void registerWithTheMailedCodeThenLogIn() {
        host.click(R.id.login_register_text);
        host.top(ActivityRegister.class);
        type(R.id.register_account_edit, "cy@example.com");
        host.click(R.id.register_get_code_text);
        String code = StubCloud.lastCode("cy@example.com");
        type(R.id.register_password_edit, "pass123");
        type(R.id.register_password_again_edit, "pass123");
        // Types a code that is sure to differ from the mailed one: "111111" when the mailed code
        // is "000000", otherwise "000000".
        type(R.id.register_code_edit, code.equals("000000") ? "111111" : "000000");
        host.click(R.id.register_complete_text);
        // A wrong code keeps the user on the register screen with the input-again tip.
        assertEquals(app.getString(R.string.login_error_code_input_again), tip(R.id.register_error_tip_layout));
        type(R.id.register_code_edit, code);
        host.click(R.id.register_complete_text);
        // The account made by registration can log in with the chosen password.
        logIn("cy@example.com", "pass123");
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        // The account is typed on the login screen before going to the reset flow. No account is
        // typed on the find-password screen, so the code request there relies on this one.
        type(R.id.login_account_edit, "ann@example.com");
        host.click(R.id.login_forget_text);
        host.top(ActivityFindPasswordCode.class);
        host.click(R.id.find_password_get_code_text);
        type(R.id.find_password_code_edit, StubCloud.lastCode("ann@example.com"));
        host.click(R.id.find_password_next_text);
        host.top(ActivityResetPassword.class);
        type(R.id.reset_password_edit, "newpass1");
        type(R.id.reset_password_again_edit, "newpass1");
        host.click(R.id.reset_complete_text);
        // Confirms the reset dialog; after the 1 s run the login screen is back for the new
        // password.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        host.run(1000);
        logIn("ann@example.com", "newpass1");
    }
}
