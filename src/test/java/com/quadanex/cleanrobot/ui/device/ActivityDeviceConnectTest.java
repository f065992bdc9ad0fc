/*
 * Robolectric tests of the pairing flow, run against the stub cloud, Wi-Fi and robot. The helper
 * connect takes a new account from login through type choice, the tip and Wi-Fi config to the
 * connect screen, and stores the stub robot in the robot field, so each test calls it before
 * reading that field. Each test then advances the app's time with run or runReal and checks where
 * the flow ends: the device list, the error screen, or back on Wi-Fi config. When two robots offer
 * the same access point type, the picker dialog appears and is read through apList.
 */
package com.quadanex.cleanrobot.ui.device;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.stubs.StubWifi;
import com.quadanex.cleanrobot.ui.UserFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityDeviceConnectTest {

    /**
     * Set by connect to the robot that the test pairs; it stays null until connect has run.
     */
    private StubRobot robot;

    /**
     * A user without robots, the phone on the home Wi-Fi and a new robot's access point in range:
     * add device, type JX37, tip, Wi-Fi config (location allowed, the password typed), connect.
     */
    private AppHost connect(String wifiPassword) {
        StubCloud.addAccount("new@test.com", "secret1");
        StubWifi.add("HomeNet", "homepass1");
        StubWifi.join("HomeNet");
        // A null account leaves the robot unbound, so the new account starts with no robots.
        robot = StubCloud.addRobot(null, "J901A0001", "Cleaner");
        robot.openAp("JX37");
        AppHost host = UserFixture.logIn("new@test.com", "secret1").run(2000);
        host.click(R.id.device_list_add_button);
        GridView grid = host.top(ActivityDeviceType.class).findViewById(R.id.device_type_grid_view);
        // Item 0 of the type grid is the JX37 type that matches the access point opened above.
        grid.performItemClick(null, 0, 0);
        host.run(1000);
        host.top(ActivityConfigTip.class);
        // The check layout is clicked before next; the chained click returns the same host.
        host.click(R.id.config_check_layout).click(R.id.config_next_button);
        ActivityWifiConfig config = host.top(ActivityWifiConfig.class);
        // Location is granted before the SSID is read, and the field then holds HomeNet, the
        // network joined above.
        host.permit(true);
        assertEquals("HomeNet", ((TextView) config.findViewById(R.id.wifi_config_ssid_edit)).getText().toString());
        ((EditText) config.findViewById(R.id.wifi_config_password_edit)).setText(wifiPassword);
        host.click(R.id.wifi_config_button);
        host.top(ActivityDeviceConnect.class);
        return host;
    }

    /** The list of WifiListDialog when it is the latest dialog. */
    private static ListView apList() {
        // Returns null until any dialog has been shown, so runReal can poll this until the picker
        // appears.
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wifi_list_view);
    }

    @Test
    public void robotOnTheHomeWifiIsAdded() {
        AppHost host = connect("homepass1");
        // Advances the app until the device list is in front, with 60000 as the limit.
        host.runReal(60000, () -> host.top() instanceof ActivityDeviceList);
        ActivityDeviceList list = host.top(ActivityDeviceList.class);
        host.run(2000);
        assertEquals(1, list.devices.size());
        assertEquals("Cleaner", list.devices.get(0).getAlias());
        // Pairing also makes the new robot the account's default device.
        assertEquals(robot.id, StubCloud.account("new@test.com").defaultDevice);
    }

    @Test
    public void robotPickedFromTwoThenAWrongWifiPasswordEndsOnTheErrorScreen() {
        // A second unbound robot with the same access point type makes the connect screen offer a
        // choice of two.
        StubCloud.addRobot(null, "J901A0009", "Neighbour").openAp("JX37");
        // homepass2 differs from homepass1, the password set for HomeNet, so the robot can't join
        // the network.
        AppHost host = connect("homepass2");
        host.runReal(45000, () -> apList() != null);
        ListView aps = apList();
        assertEquals(2, aps.getAdapter().getCount());
        // The index comes from looking up robot.ap in the screen's ssidList, so the test picks its
        // own robot whatever the order of the list.
        aps.performItemClick(null, host.top(ActivityDeviceConnect.class).ssidList.indexOf(robot.ap), 0);
        host.runReal(10000, () -> robot.ap == null);
        // 95000 of app time lets the connect attempt run out before the error screen is checked.
        host.run(95000);
        host.top(ActivityConnectError.class);
        assertFalse(robot.online);
        assertTrue(StubCloud.account("new@test.com").robots.isEmpty());
    }

    @Test
    public void leavingTheSetupOpensNoErrorScreenLater() {
        StubCloud.addRobot(null, "J901A0009", "Neighbour").openAp("JX37");
        AppHost host = connect("homepass2");
        host.runReal(45000, () -> apList() != null);
        // Entry 0 is taken without checking which robot it is; only leaving the flow matters here.
        apList().performItemClick(null, 0, 0);
        host.back();
        // Confirms leaving; the same 95000 wait as the failing test then proves no error screen
        // follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        host.run(95000);
        host.top(ActivityWifiConfig.class);
    }
}
