/*
 * Checks that connectivity broadcasts reach both the native library's net status and the home
 * screen's warning banner. The wifi helper sets the active network on the shadow
 * ConnectivityManager and sends the connectivity broadcast, then lets the app host run. The test
 * enters home with a stub robot and toggles Wi-Fi off and back on, checking the library status and
 * banner after each change.
 */
package com.quadanex.cleanrobot.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.ui.home.HomeFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetChangeBroadcastTest {

    /** The phone's Wi-Fi goes up or down, and the system tells the apps. */
    static void wifi(AppHost host, boolean connected) {
        // The application context is used so the broadcast goes out through the app rather than
        // one screen.
        Context app = host.top().getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network must be set before the broadcast, since receivers read it from
        // ConnectivityManager when the intent arrives.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the app handle the broadcast and update the screen before the caller asserts.
        host.run(1000);
    }

    @Test
    public void lostNetworkReachesTheLibraryAndTheHomeBanner() {
        HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        View banner = home.findViewById(R.id.home_warn_layout);
        TextView tip = home.findViewById(R.id.home_tv_warn_tip);

        // as Android does for a new receiver, the current (sticky) state comes first
        wifi(host, true);
        wifi(host, false);
        assertFalse(NativeCaller.NetConnctStatus());
        // Losing Wi-Fi shows the banner with the text that asks the user to check the network.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(home.getString(R.string.fault_check_net_available), tip.getText().toString());

        wifi(host, true);
        assertTrue(NativeCaller.NetConnctStatus());
        // Reconnecting sets the library back online and hides the banner entirely (GONE, not
        // INVISIBLE).
        assertEquals(View.GONE, banner.getVisibility());
    }
}
