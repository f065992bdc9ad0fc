/*
 * Robolectric tests of the device list shown after login, with the account's robots set up in the
 * stub cloud by robots(). The tests check the pager and its dots, that the default robot is
 * selected and that RuntimeState.deviceId follows the pager. They also check the upgrade prompts
 * chosen from a robot's ctrlVersion, deletion from both the list and the cloud, and the help path
 * when the account has no robots. dialogMessage reads the newest dialog, so it is called only
 * after an action that opens one.
 */
package com.quadanex.cleanrobot.ui.device;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.ui.UserFixture;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.utils.RuntimeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDeviceListTest {

    /** An account owning robots with these serial numbers, the last one its default. */
    private static StubRobot[] robots(String... sns) {
        // The account is always created first; robot i is bound to it with the alias "Robot i".
        StubCloud.addAccount("list@test.com", "secret1");
        StubRobot[] robots = new StubRobot[sns.length];
        for (int i = 0; i < sns.length; i++) {
            robots[i] = StubCloud.addRobot("list@test.com", sns[i], "Robot " + i);
        }
        // The last robot becomes the default; an empty list of serial numbers fails here at index
        // -1.
        StubCloud.account("list@test.com").defaultDevice = robots[sns.length - 1].id;
        return robots;
    }

    private static String dialogMessage() {
        // Throws if no dialog has been shown, or if the newest dialog has no message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_message)).getText().toString();
    }

    @Test
    public void twoRobotsFromTheCloudTheDefaultSelectedAnotherEntered() {
        StubRobot[] robots = robots("J902F30060001", "J901A0002");
        AppHost host = UserFixture.logIn("list@test.com", "secret1").run(2000);
        ActivityDeviceList list = host.top(ActivityDeviceList.class);
        assertEquals(2, list.devices.size());
        // The dot layout has one child per device, two here.
        assertEquals(2, ((LinearLayout) list.findViewById(R.id.device_list_point_layout)).getChildCount());
        // The J902F3 serial is expected to get the pink JX59 image.
        assertEquals(R.drawable.device_list_default_pink_jx59, list.devices.get(0).getImageRes());
        // The pager opens on index 1, the default robot, and deviceId is set to it.
        assertEquals(1, list.viewPager.getCurrentItem());
        assertEquals(robots[1].id, RuntimeState.deviceId);

        list.viewPager.setCurrentItem(0);
        // After the swipe, 500 of app time lets deviceId follow the page to robots[0].
        host.run(500);
        assertEquals(robots[0].id, RuntimeState.deviceId);
        host.click(R.id.device_list_enter_button);
        assertTrue(host.top(ActivityHome.class).getIntent().getBooleanExtra("FirstStartDevice", false));
        assertEquals(robots[0].id, RuntimeState.deviceId);
    }

    @Test
    public void robotWithAnOlderProtocolAsksForARobotUpgrade() {
        // With ctrlVersion 3.0 the app stays on the list and asks for a robot upgrade instead of
        // entering.
        robots("J901A0001")[0].ctrlVersion = "3.0";
        AppHost host = UserFixture.logIn("list@test.com", "secret1").run(2000);
        host.click(R.id.device_list_enter_button);
        host.top(ActivityDeviceList.class);
        assertEquals(host.top().getString(R.string.device_upgrade_robot), dialogMessage());
    }

    @Test
    public void robotWithANewerProtocolPatchAsksForAnAppUpgrade() {
        // With 4.0.1 the app stays on the list and asks for an app upgrade instead.
        robots("J901A0001")[0].ctrlVersion = "4.0.1";
        AppHost host = UserFixture.logIn("list@test.com", "secret1").run(2000);
        host.click(R.id.device_list_enter_button);
        host.top(ActivityDeviceList.class);
        assertEquals(host.top().getString(R.string.device_upgrade_app), dialogMessage());
    }

    @Test
    public void deletedRobotLeavesTheCloudAndTheList() {
        StubRobot[] robots = robots("J901A0001", "J901A0002");
        AppHost host = UserFixture.logIn("list@test.com", "secret1").run(2000);
        ActivityDeviceList list = host.top(ActivityDeviceList.class);
        // The first delete image found in the pager is tapped; the check below that robots[0]
        // remains shows it acted on the default robot.
        list.viewPager.findViewById(R.id.device_list_delete_image).performClick();
        host.run(500);
        assertEquals(list.getString(R.string.device_delete_tip), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        host.run(2000);
        assertEquals(1, list.devices.size());
        assertEquals(robots[0].id, list.devices.get(0).getDevid());
        // Deletion reaches the stub cloud as well as the list.
        assertEquals(1, StubCloud.account("list@test.com").robots.size());
    }

    @Test
    public void withoutRobotsTheHelpLeadsToTheConfigHelp() {
        StubCloud.addAccount("list@test.com", "secret1");
        AppHost host = UserFixture.logIn("list@test.com", "secret1").run(2000);
        host.click(R.id.device_list_help);
        host.top(ActivityConfigGuide.class);
        // The JX59 entry of the guide leads to help whose fourth image is the English JX59
        // picture.
        host.click(R.id.config_guide_jx59_layout);
        ImageView image = host.top(ActivityConfigHelp.class).findViewById(R.id.img_four);
        assertEquals(R.drawable.help_4_en_jx59, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
