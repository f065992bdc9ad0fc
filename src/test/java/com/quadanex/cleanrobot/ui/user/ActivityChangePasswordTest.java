/*
 * Changes the password from the user menu against StubCloud. A successful change sends the user
 * back to login and stores the new password in the cloud account. A mismatched confirmation shows
 * its tip, and a wrong old password shows its tip while the stored password stays as it was. type
 * fills the three fields and taps save; tip reads the shown error and gives "" when there is none.
 */
package com.quadanex.cleanrobot.ui.user;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.ui.UserFixture;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityChangePasswordTest {

    /**
     * Requires the change-password screen on top. The screen is returned so its tip can be read
     * after the save.
     */
    static ActivityChangePassword type(AppHost host, String original, String newPassword, String confirm) {
        ActivityChangePassword screen = host.top(ActivityChangePassword.class);
        ((EditText) screen.findViewById(R.id.change_password_original_password_edit)).setText(original);
        ((EditText) screen.findViewById(R.id.change_password_new_password_edit)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.change_password_confirm_edit)).setText(confirm);
        host.click(R.id.change_password_save_text);
        return screen;
    }

    static String tip(ActivityChangePassword screen) {
        RelativeLayout tips = screen.findViewById(R.id.change_password_error_layout);
        // Gives "" rather than null when no tip is shown, so assertEquals compares against a
        // string.
        return tips.getChildCount() == 0 ? "" : ((TextView) tips.getChildAt(0)).getText().toString();
    }

    @Test
    public void changesThePasswordThenAsksToLogInAgain() {
        AppHost host = UserFixture.menu();
        host.click(R.id.menu_modify_password_layout);
        type(host, UserFixture.PASSWORD, "newpass7", "newpass7");
        host.run(1000);
        // After the change, the app returns to login instead of staying signed in.
        host.top(ActivityLogin.class);
        assertEquals("newpass7", StubCloud.account(UserFixture.NAME).password);
    }

    @Test
    public void fieldAndOldPasswordErrorsShowTheirTips() {
        AppHost host = UserFixture.menu();
        host.click(R.id.menu_modify_password_layout);
        // A confirmation that differs from the new password is rejected on the screen itself, so
        // no run is needed before reading the tip.
        ActivityChangePassword screen = type(host, UserFixture.PASSWORD, "newpass7", "newpass8");
        assertEquals(screen.getString(R.string.login_new_password_error), tip(screen));

        type(host, "wrongpass", "newpass7", "newpass7");
        // The old-password check needs the cloud's reply, so the host runs before the tip is read.
        host.run(1000);
        assertEquals(screen.getString(R.string.login_original_password_error), tip(screen));
        // A rejected change leaves the stored password as it was.
        assertEquals(UserFixture.PASSWORD, StubCloud.account(UserFixture.NAME).password);
    }
}
