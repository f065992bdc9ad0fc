/*
 * Drives home's map controls as a finger would and checks the result on both the stub robot and
 * home's map. Points are given in map metres and turned into screen pixels with mapToScreen before
 * MapSurface delivers the touch. Work done on the map's GL thread is awaited by queueing a latch
 * countdown onto the map view and polling until it has run. Tests that touch the map first call
 * MapSurface.show on the view. The tests then read the robot stub's fields (work mode, spot,
 * areas, walls, rooms, suction) and home's mapApi state.
 */
package com.quadanex.cleanrobot.ui.home;

import static com.quadanex.cleanrobot.ui.home.HomeFixture.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.SeekBar;

import com.mivevo.animation.MapSurface;
import com.mivevo.animation.RobotMapView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.stubs.StubRobotMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

/** Home: the map touched and edited as a user does, and how it is cleaned (jobs 26-29). GL drawing can't run here. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapEditTest {

    /** A finger on the map at a point in metres: down, moved by (dx, dy) pixels if not 0, up. */
    static void touch(AppHost host, ActivityHome home, float x, float y, float dx, float dy) {
        // The map view is fetched on each call, so touches always go to the view home currently
        // holds.
        RobotMapView view = home.mapApi.getMapView();
        // Converts the metre point into screen pixels; element 0 is x and element 1 is y.
        float[] at = home.mapApi.mapToScreen(x, y);
        MapSurface.touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // With a zero offset no move is sent, so the gesture is a plain tap rather than a drag.
        if (dx != 0 || dy != 0) {
            MapSurface.touch(view, MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy);
        }
        // The finger lifts where the move ended, which is what the app reads as the drop point.
        MapSurface.touch(view, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
        // Gives the app time to handle the finished gesture before the caller asserts anything.
        host.run(200);
    }

    /** Lets the app answer, and the map's GL thread decode the packets that came. */
    static void settle(AppHost host) throws Exception {
        host.run(1000);
        decoded(host);
    }

    /** Waits for the map's GL thread to decode the packets that came. */
    private static void decoded(AppHost host) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued on the map view like the view's other work. The latch can only
        // reach zero once this event has run on that thread.
        host.top(ActivityHome.class).mapApi.getMapView().queueEvent(done::countDown);
        // Polls until the countdown has run, instead of sleeping for a fixed time.
        ActivityHomeTest.waitFor(host, () -> done.getCount() == 0);
    }

    /** Picks an entry of the More menu, and lets the map's GL thread catch up. */
    static void more(AppHost host, int position) throws Exception {
        HomeFixture.more(host, position);
        // The menu entry can send packets the map decodes on its GL thread, so the wait follows
        // the tap.
        decoded(host);
    }

    @Test
    public void spotCleanGoesToTheTappedPoint() throws Exception {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        MapSurface.show(home.mapApi.getMapView());

        // Entry 3 puts the robot into mode 14.
        more(host, 3);
        assertEquals(14, robot.workMode);
        // Pressing clean before any point is chosen only shows the set-point toast, and the mode
        // stays at 14.
        host.click(R.id.home_clean_layout);
        assertEquals(home.getString(R.string.home_toast_set_point), ShadowToast.getTextOfLatestToast());
        assertEquals(14, robot.workMode);

        StubRobotMap map = robot.map;
        touch(host, home, map.x(30), map.y(7), 0, 0);
        host.click(R.id.home_clean_layout);
        assertEquals(7, robot.workMode);
        // A tolerance of 0.02 covers the round trip from metres to pixels and back.
        assertEquals(map.x(30), map.spotX, 0.02f);
        assertEquals(map.y(7), map.spotY, 0.02f);
        // The stub's pose equals the spot exactly, so the robot is at the chosen point.
        assertEquals(map.spotX, map.poseX, 0f);
        assertEquals(home.getString(R.string.home_mode_spot), ActivityHomeTest.text(host, R.id.home_title_text));
        assertEquals(home.getString(R.string.home_status_pause), ActivityHomeTest.text(host, R.id.home_clean_text));
    }

    @Test
    public void areaDrawnMovedAndSavedIsCleaned() throws Exception {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        MapSurface.show(home.mapApi.getMapView());

        // Entry 4 puts the robot into mode 35 and opens the edit bar.
        more(host, 4);
        assertEquals(35, robot.workMode);
        assertTrue(home.findViewById(R.id.home_edit_layout).isShown());
        host.click(R.id.home_add_layout);
        // Indices 0,1 and 4,5 of the drawn area are opposite corners, so their average is its
        // middle.
        float[] drawn = home.mapApi.getAreaByteInfoList().get(0).getPoint();
        float x = (drawn[0] + drawn[4]) / 2, y = (drawn[1] + drawn[5]) / 2;
        // dragged 80 px right and 40 px up from its middle
        touch(host, home, x, y, 80, -40);
        float[] at = home.mapApi.mapToScreen(x, y);
        // The drop point in metres is found by the same pixel shift that the drag applied.
        float[] moved = home.mapApi.screenToMap(at[0] + 80, at[1] - 40);
        host.click(R.id.home_save_layout);

        assertEquals(1, robot.map.areas.size());
        float[] saved = robot.map.areas.get(0);
        // The saved area is shifted by two slots against the drawn one. Its corners sit at 2,3 and
        // 6,7.
        assertEquals(moved[0], (saved[2] + saved[6]) / 2, 0.01f);
        assertEquals(moved[1], (saved[3] + saved[7]) / 2, 0.01f);
        // Equal widths before and after show the drag moved the area without resizing it.
        assertEquals(drawn[4] - drawn[0], saved[6] - saved[2], 0.01f);
        // Waits until home's map reports the saved area (state 1).
        ActivityHomeTest.waitFor(host, () -> home.mapApi.queryAreaState(false) == 1);

        host.click(R.id.home_clean_layout);
        assertEquals(30, robot.workMode);
        assertEquals(home.getString(R.string.home_mode_area), ActivityHomeTest.text(host, R.id.home_title_text));
    }

    @Test
    public void virtualWallAddedWhileCleaningIsSaved() throws Exception {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        MapSurface.show(home.mapApi.getMapView());
        // Cleaning is started first, so the wall is added during a clean.
        host.click(R.id.home_clean_layout);
        // the first tap shows the guide
        host.click(R.id.home_wall_image);
        host.back();

        host.click(R.id.home_wall_image);
        // The second tap opens wall editing and puts the robot into mode 4.
        assertEquals(4, robot.workMode);
        assertTrue(home.findViewById(R.id.home_edit_wall_layout).isShown());
        host.click(R.id.home_line_wall_add_layout);
        host.click(R.id.home_setting_save_text);

        assertEquals(1, robot.map.walls.size());
        float[] wall = robot.map.walls.get(0);
        // a line: each end twice
        assertEquals(wall[2], wall[4], 0f);
        assertEquals(wall[6], wall[8], 0f);
        // The saved line's ends are more than 0.5 apart, so the added wall has a real length.
        assertTrue(Math.hypot(wall[6] - wall[2], wall[7] - wall[3]) > 0.5);
        ActivityHomeTest.waitFor(host, () -> home.mapApi.queryAreaState(true) == 1);
    }

    @Test
    public void roomsTappedOnTheMapAreCleaned() throws Exception {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        MapSurface.show(home.mapApi.getMapView());

        host.click(R.id.home_area_image);
        // Waits for the room data that room selection brings before any room is tapped.
        settle(host);
        assertEquals(home.getString(R.string.home_mode_room_select), ActivityHomeTest.text(host, R.id.home_title_text));
        tapRoom(host, home, 11);
        tapRoom(host, home, 12);
        tapRoom(host, home, 10);
        // A second tap on room 10 unselects it, so only 11 and 12 should reach the robot.
        tapRoom(host, home, 10);
        host.click(R.id.home_clean_layout);

        assertEquals(1, robot.workMode);
        assertEquals(new HashSet<>(Arrays.asList(11, 12)), robot.map.enabledRooms);
        // Index 1 of home's room list ends up enabled and index 0 does not.
        ActivityHomeTest.waitFor(host, () -> home.mapApi.getCleanPlanInfo().getCleanRoomList().get(1).getEnable());
        assertFalse(home.mapApi.getCleanPlanInfo().getCleanRoomList().get(0).getEnable());
        assertEquals(home.getString(R.string.home_mode_room_select), ActivityHomeTest.text(host, R.id.home_title_text));
    }

    /** Taps a room's name on the map (drawn at the room's middle). */
    private static void tapRoom(AppHost host, ActivityHome home, int id) {
        // Taps the room's label through MapSurface, which uses the room list to find where room id
        // is drawn.
        MapSurface.tapRoom(home.mapApi.getMapView(), home.mapApi.getCleanPlanInfo().getCleanRoomList(), id);
        host.run(200);
    }

    @Test
    public void suctionAndWaterAreSetOnTheRobot() {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        // The suction bar opens at progress 1.
        assertEquals(1, bar(host, R.id.dialog_power_seek_bar).getProgress());
        // Progress 2 on the suction bar becomes clean preference 3 on the robot.
        release(host, bar(host, R.id.dialog_power_seek_bar), 2);
        assertEquals(3, robot.cleanPreference);
        // Water progress 0 becomes water level 11 on the robot.
        release(host, bar(host, R.id.dialog_water_seek_bar), 0);
        assertEquals(11, robot.waterLevel);
        // Each bar call opens the dialog again, so these reads show the values the dialog now
        // loads.
        assertEquals(2, bar(host, R.id.dialog_power_seek_bar).getProgress());
        assertEquals(0, bar(host, R.id.dialog_water_seek_bar).getProgress());

        // with a dust box only, there is no water to set
        robot.dustBoxType = 1;
        // Pushing a status with dust box type 1 is what turns off the water bar.
        robot.pushStatus();
        host.run(500);
        assertFalse(bar(host, R.id.dialog_water_seek_bar).isEnabled());
        assertTrue(bar(host, R.id.dialog_power_seek_bar).isEnabled());
    }

    /** Opens the suction and water dialog and finds one of its bars. */
    private static SeekBar bar(AppHost host, int id) {
        // Clicks the suction layout every time, so each call reads from a newly opened dialog.
        host.click(R.id.home_power_mode_layout);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

}
