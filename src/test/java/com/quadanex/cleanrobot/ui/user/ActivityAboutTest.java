/*
 * Opens the About screen from the login screen, with the guide skipped, and checks what it shows
 * and where it links. The first test covers the version text and the protocol screen. It also
 * checks the website and market URLs sent out as intents. The second test picks a server from the
 * server dialog and checks that the choice is stored and given to the native layer before login
 * returns.
 */
package com.quadanex.cleanrobot.ui.user;

import android.app.Application;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.ShadowNativeCaller;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void openAboutFromLogin() {
        // Marks the app as installed so the start goes to login, where the About link is.
        SharedPreferencesUtils.putBoolean(app, "appConfigue", "isFirstInstall", false);
        host = AppHost.start(false, 0);
        host.await(ActivityLogin.class, 10000);
        host.click(R.id.login_about_text);
        host.top(ActivityAbout.class);
    }

    @Test
    public void showsVersionAndOpensProtocolWebsiteAndUpgrade() {
        assertEquals("1.0", ((TextView) host.top().findViewById(R.id.about_version_text)).getText().toString());
        host.click(R.id.about_user_protocol_layout);
        host.top(ActivityProtocol.class);
        // Back from the protocol screen returns to About for the next taps.
        host.back();
        host.click(R.id.about_website_layout);
        // The website link's intent carries the URL from the about_website string.
        assertEquals(app.getString(R.string.about_website), host.lastOutside().getDataString());
        host.click(R.id.about_app_update_layout);
        assertEquals(ServerConfig.marketUrl, host.lastOutside().getDataString());
    }

    @Test
    public void selectedServerIsSavedAndGivenToTheNativeLayer() {
        host.click(R.id.about_select_server_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        host.run(1000);
        assertEquals(ServerConfig.serverHosts[3], SharedPreferencesUtils.getString(app, "appConfigue", "serverUrl"));
        assertEquals(ServerConfig.serverHosts[3], ShadowNativeCaller.serverHost());
        // Picking a server brings the user back to the login screen.
        host.top(ActivityLogin.class);
    }
}
