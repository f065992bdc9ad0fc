/*
 * Robolectric tests of the home screen, plus helpers shared by the other home tests. One test
 * waits until mapApi holds the three rooms of the stub robot's map, then changes a room name and
 * pushes the map again. The other test reads the status text views after entering home, after
 * starting a clean and after a status push. waitFor polls the app with a condition, text reads a
 * view of the screen in front, and roomNames lists the names in mapApi's clean plan.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivevo.bean.CleanPlanInfo;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Home: the robot's map and status as they arrive (jobs 20, 21). GL drawing can't run here. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    /** Lets the app run until done holds (packets are parsed on the map's GL thread). */
    static void waitFor(AppHost host, BooleanSupplier done) {
        host.await(done, 10000);
    }

    static String text(AppHost host, int id) {
        // Reads from whichever screen is in front at the time of the call; the id must be a
        // TextView there.
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    static List<String> roomNames(ActivityHome home) {
        List<String> names = new ArrayList<>();
        CleanPlanInfo plan = home.mapApi.getCleanPlanInfo();
        // The plan is null until a map has been parsed, so this returns an empty list and waitFor
        // keeps waiting instead of failing.
        if (plan != null) {
            for (CleanPlanInfo.CleanRoom room : plan.getCleanRoomList()) {
                names.add(room.getCleanName());
            }
        }
        return names;
    }

    @Test
    public void openHomeDecodesTheRobotsMapAndItsUpdates() throws Exception {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        final ActivityHome home = host.top(ActivityHome.class);

        waitFor(host, () -> roomNames(home).size() == 3);
        assertTrue(home.mapApi.isViewReady());
        assertEquals(robot.map.mapHeadId, home.mapApi.getMapHeadId());
        // The stub map is 50 cells wide.
        assertEquals(50, home.mapApi.getMapHeadInfo().getSizeX());
        assertEquals(Arrays.asList("Living room", "Kitchen", "Bedroom"), roomNames(home));
        assertEquals("Home", text(host, R.id.home_map_text));

        // A map pushed after a change (4016) replaces the decoded one.
        robot.map.room(11).name = "Study";
        // Room 11 is renamed on the stub and the map is pushed again; the wait passes once the new
        // name is parsed.
        robot.pushMap();
        waitFor(host, () -> roomNames(home).contains("Study"));
    }

    @Test
    public void statusBarFollowsTheRobotAfterStart() throws Exception {
        StubRobot robot = HomeFixture.robot();
        robot.battery = 63;
        robot.cleanTime = 5;
        robot.cleanSize = 1250;
        AppHost host = HomeFixture.enterHome();

        assertEquals("63", text(host, R.id.home_battery_text));
        // A clean time of 5 is shown padded to two digits, "05".
        assertEquals("05", text(host, R.id.home_tv_time));
        // The area is the stub value over 100: 1250 gives "12.5", and 50 below gives "0.5".
        assertEquals("12.5", text(host, R.id.home_area_num_text));
        assertEquals("Start", text(host, R.id.home_clean_text));

        host.click(R.id.home_clean_layout);
        // The start click reaches the stub at once, setting workMode 1, and the buttons switch to
        // Pause and Recharge.
        assertEquals(1, robot.workMode);
        assertEquals("Pause", text(host, R.id.home_clean_text));
        assertEquals("Recharge", text(host, R.id.home_charge_text));

        // Pushed as the robot goes on: here it has switched to edge cleaning.
        robot.workMode = 25;
        robot.battery = 62;
        robot.cleanTime = 12;
        robot.cleanSize = 50;
        robot.pushStatus();
        // A status push needs 500 of app time before the views show it.
        host.run(500);
        assertEquals("62", text(host, R.id.home_battery_text));
        assertEquals("12", text(host, R.id.home_tv_time));
        assertEquals("0.5", text(host, R.id.home_area_num_text));
        // Work mode 25 is shown with the edge-cleaning title.
        assertEquals(host.top().getString(R.string.home_mode_edge), text(host, R.id.home_title_text));
    }
}
