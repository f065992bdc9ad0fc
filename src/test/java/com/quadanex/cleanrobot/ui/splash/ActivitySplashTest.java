/*
 * Runs the app from its splash screen under several starting conditions: a new install, a cached
 * user, an upgrade offer and an offline network. The new install goes through the guide to login,
 * and a cached user goes straight to the device list, whose devices then load.
 * startWithVersion2Offered sets up a cached user with version 2 on the upgrade server and waits
 * for the upgrade dialog. The two upgrade tests use it to check the normal and the forced offer.
 * The last two tests take the network down: one leaves the splash at once, and the other picks a
 * server from the dialog the splash shows.
 */
package com.quadanex.cleanrobot.ui.splash;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.ShadowNativeCaller;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubHttpServer;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newInstallReachesLoginThroughTheGuide() {
        // Nothing marks the app as installed before, so the splash opens the guide.
        AppHost host = AppHost.start(false, 0);
        ActivityGuide guide = host.await(ActivityGuide.class, 15000);
        ((ViewPager) guide.findViewById(R.id.viewpager_guide)).setCurrentItem(1);
        host.run(500);
        assertEquals(1, guide.currentPage);
        // The first tap on page 1 leaves the guide up with the button reading guide_enter. Only
        // the second tap moves on to login.
        host.click(R.id.guide_button);
        assertEquals(guide.getString(R.string.guide_enter), ((Button) guide.findViewById(R.id.guide_button)).getText().toString());
        host.click(R.id.guide_button);
        host.top(ActivityLogin.class);
        // Passing through the guide stores isFirstInstall as false, so a later start skips it.
        assertFalse(SharedPreferencesUtils.getBoolean(app, "appConfigue", "isFirstInstall", true));
    }

    @Test
    public void cachedUserReachesTheDeviceList() {
        StubCloud.Account account = StubCloud.addAccount("ann@example.com", "secret1");
        account.session = "s1";
        StubCloud.addRobot("ann@example.com", "J902F3006001", "Kitchen");
        SharedPreferencesUtils.putBoolean(app, "appConfigue", "isFirstInstall", false);
        // The cached JSON carries the account's uid and the same session "s1" as the cloud
        // account. This lets the splash go straight to the device list.
        SharedPreferencesUtils.putString(app, "user_info", "user", "{\"uid\":" + account.uid + ",\"sessionid\":\"s1\"}");
        AppHost host = AppHost.start(false, 0);
        host.await(ActivityDeviceList.class, 10000);
        host.run(1000);
        // One robot was added to the account, and after a second it is the one device in
        // BridgeService.sDevices.
        assertEquals(1, BridgeService.sDevices.size());
    }

    /** A cached user starts the app while the upgrade server offers version 2: the device list's upgrade dialog is up. */
    private AppHost startWithVersion2Offered() {
        StubHttpServer.latestVersionCode = 2;
        StubCloud.addAccount("ann@example.com", "secret1").session = "s1";
        SharedPreferencesUtils.putBoolean(app, "appConfigue", "isFirstInstall", false);
        SharedPreferencesUtils.putString(app, "user_info", "user", "{\"uid\":" + StubCloud.account("ann@example.com").uid + ",\"sessionid\":\"s1\"}");
        AppHost host = AppHost.start(false, 0);
        host.await(ActivityDeviceList.class, 10000);
        // The device list may already be shown before its upgrade check answers, so this waits up
        // to 10 s for a dialog with a message view.
        host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_message) != null, 10000);
        return host;
    }

    @Test
    public void newerAppOnTheUpgradeServerIsOfferedOnTheDeviceList() {
        AppHost host = startWithVersion2Offered();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.setting_has_new_version), ((TextView) dialog.findViewById(R.id.dialog_text_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        host.run(500);
        // Accepting the offer sends an intent out of the app whose data ends in the version-2
        // package path.
        assertTrue(host.lastOutside().getDataString().endsWith("/app-2.apk"));
    }

    @Test
    public void forcedUpdateOnTheUpgradeServerCanOnlyBeTaken() {
        // Must be set before startWithVersion2Offered, because the upgrade check runs while the
        // app starts.
        StubHttpServer.latestForce = true;
        AppHost host = startWithVersion2Offered();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced update has no visible cancel button, and the back key does not dismiss it.
        assertFalse(dialog.findViewById(R.id.dialog_negative_button).isShown());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        host.run(500);
        assertTrue(host.lastOutside().getDataString().endsWith("/app-2.apk"));
        // The dialog stays up even after the download is started.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void leavingTheSplashWhileItWaitsForTheNetworkOpensNothing() throws InterruptedException {
        // A server is saved here, unlike in the next test, so the splash goes on to its network
        // check.
        SharedPreferencesUtils.putString(app, "appConfigue", "serverUrl", ServerConfig.serverHosts[2]);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Leaves the splash right after starting it, while the offline check is still waiting.
        AppHost.start(false, 0).back();
        // the check gives up on the network after about 6 s; a live splash then opens the login screen
        Thread.sleep(8000);
        // Nothing was started after the splash closed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverPickedWithoutNetworkIsSavedAndGivenToTheNativeLayer() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AppHost host = AppHost.start(false, 0);
        // With no network and no saved server, the splash shows a server picker within 15 s.
        host.await(() -> ShadowDialog.getLatestDialog() != null, 15000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The network comes back before the pick, so the start can go on once a server is chosen.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Item 2 of the list picks serverHosts[2].
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals(ServerConfig.serverHosts[2], SharedPreferencesUtils.getString(app, "appConfigue", "serverUrl"));
        assertEquals(ServerConfig.serverHosts[2], ShadowNativeCaller.serverHost());
        // This is a new install, so the start ends in the guide.
        host.await(ActivityGuide.class, 15000);
    }
}
