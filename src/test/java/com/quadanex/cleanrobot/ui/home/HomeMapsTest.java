/*
 * Goes through home's map manager dialog, the history-map screen and the room-plan dialog against
 * the stub robot. The tests check the stub's stored maps, current map and plan, and home's
 * in-memory map list and adapters. They also check the extras sent to ActivityCleanPlan. The
 * manager helper opens a new dialog on every call and moves its pager. The picture helper finds a
 * page's view by the position kept in the ViewPager's layout params, because the pager's child
 * order need not match page order.
 */
package com.quadanex.cleanrobot.ui.home;

import static com.quadanex.cleanrobot.ui.home.HomeFixture.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.stubs.StubRobotMap;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.RuntimeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Home: the robot's stored maps, its room plans and its clean records (jobs 30-32). */
@RunWith(RobolectricTestRunner.class)
public class HomeMapsTest {

    /** Opens the map manager and shows the map at the given page. */
    private static Dialog manager(AppHost host, int page) {
        // Each call clicks the plan layout and takes the newest dialog, so earlier dialog
        // references go stale.
        host.click(R.id.home_plan_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewPager) dialog.findViewById(R.id.map_manage_view_pager)).setCurrentItem(page);
        return dialog;
    }

    /** The picture on the map manager's page at the given position, null when it has none. */
    private static Drawable picture(Dialog dialog, int page) {
        ViewPager pager = dialog.findViewById(R.id.map_manage_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager.LayoutParams holds the page position in a field that is not public, so it
            // is read by reflection.
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == page) {
                return ((ImageView) child.findViewById(R.id.item_map_image)).getDrawable();
            }
        }
        // A page the pager has not laid out yet has no child, which gives null.
        return null;
    }

    @Test
    public void storedMapIsUsedAndAnotherDeleted() throws Exception {
        StubRobot robot = HomeFixture.robot();
        // the robot's flat "Home" and a second flat, on grids that aren't square
        robot.maps.add(StubRobotMap.flat(2, "Upstairs"));
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);

        // every page shows its map's name and picture
        String[] names = {"Home", "Upstairs"};
        Dialog dialog = null;
        // The dialog is opened once per page, so after the loop it is the Upstairs dialog.
        for (int page = 0; page < names.length; page++) {
            dialog = manager(host, page);
            // Gives the page's picture time to load before it is checked for a bitmap.
            host.run(500);
            assertEquals(names[page], ((TextView) dialog.findViewById(R.id.map_manage_map_name)).getText().toString());
            assertTrue(picture(dialog, page) instanceof BitmapDrawable);
        }
        // Enabling from the last dialog makes Upstairs, head id 2, the robot's current map.
        dialog.findViewById(R.id.map_manage_enable_button).performClick();
        host.run(1000);
        assertEquals(2, robot.map.mapHeadId);
        // Home learns of the change a little later, so this waits rather than reading at once.
        ActivityHomeTest.waitFor(host, () -> home.mapApi.getMapHeadId() == 2);
        assertEquals("Upstairs", ActivityHomeTest.text(host, R.id.home_map_text));

        dialog = manager(host, 0);
        // Page 0 is Home, which is now not in use, so it is the one deleted.
        dialog.findViewById(R.id.map_manage_delete_image).performClick();
        host.run(500);
        ok(host);
        // Only the current Upstairs map is left stored on the robot.
        assertEquals(Arrays.asList(robot.map), robot.maps);
        assertEquals(1, home.mMemoryMapList.size());
        assertEquals(2, home.mMemoryMapList.get(0).getmMapId());
        // The adapter refreshes later than mMemoryMapList, so it is waited on.
        ActivityHomeTest.waitFor(host, () -> home.mapListAdapter.getMaps().size() == 1);

        // the map manager's edit opens the clean-plan (map) editor on the whole map, plan 1
        manager(host, 0).findViewById(R.id.map_manage_edit_button).performClick();
        ActivityCleanPlan editor = host.await(ActivityCleanPlan.class, 5000);
        assertEquals("Upstairs", editor.getIntent().getStringExtra("map_name"));
        // The manager's edit opens plan 1.
        assertEquals(1, editor.getIntent().getIntExtra("plan_id", -1));
    }

    @Test
    public void newMapIsSavedWhenTheCleanEnds() throws Exception {
        StubRobot robot = HomeFixture.robot();
        // the map in use was built on this run and isn't stored yet
        robot.maps.clear();
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);

        // Entry 2 puts the robot into mode 25.
        HomeMapEditTest.more(host, 2);
        assertEquals(25, robot.workMode);
        // Back asks to stop, and confirming brings the robot to mode 0.
        host.back();
        ok(host);
        assertEquals(0, robot.workMode);
        // the robot offers its new map
        assertEquals(home.getString(R.string.home_map_save_map_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_message)).getText().toString());
        // Confirming the save tip stores the map that was in use.
        ok(host);

        assertEquals(Arrays.asList(robot.map), robot.maps);
        assertEquals(1, home.mMemoryMapList.size());
        // Home's list holds the new map under the robot's current head id.
        assertEquals(robot.map.mapHeadId, home.mMemoryMapList.get(0).getmMapId());
    }

    @Test
    public void recordsMapIsUsedFromTheHistoryMaps() {
        StubRobot robot = HomeFixture.robot();
        StubRobotMap home = robot.map;
        // The record is added while Upstairs is current, so its map id is Upstairs'. Home is then
        // restored as the map in use.
        robot.map = StubRobotMap.flat(2, "Upstairs");
        robot.maps.add(robot.map);
        StubRobot.Record record = robot.addRecord(1700000000L, 42, 3150, 0);
        robot.map = home;
        AppHost host = HomeFixture.enterHome();

        manager(host, 0).findViewById(R.id.map_manage_add_image).performClick();
        ActivityHistoryMap history = host.await(ActivityHistoryMap.class, 5000);
        ListView list = history.findViewById(R.id.history_map_list_view);
        host.run(1000);
        // The one record gives one row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The record added with 3150 shows as 31.50.
        assertEquals("31.50", ((TextView) row.findViewById(R.id.history_map_item_clean_area_text)).getText().toString());
        // the record's picture came with its task id
        assertTrue(((ImageView) row.findViewById(R.id.history_map_item_map_image)).getDrawable() instanceof BitmapDrawable);

        // Enabling the row makes the record's map current and opens the plan editor, and the
        // history screen then finishes.
        row.findViewById(R.id.history_map_item_enable_button).performClick();
        host.run(1000);
        assertEquals(record.mapId, robot.map.mapHeadId);
        host.await(ActivityCleanPlan.class, 5000);
        assertTrue(history.isFinishing());
    }

    @Test
    public void recordsAndTheirPicturesComeWithTheMapList() throws Exception {
        StubRobot robot = HomeFixture.robot();
        StubRobot.Record record = robot.addRecord(1700000000L, 42, 3150, 0);
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);

        // the record is matched to its stored map, and its picture is kept under its task id
        // (read from memory: loadBitmap would request a missing picture itself)
        ImageLoader.MemoryCache pictures = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "imageLoader"), "memoryCache");
        // Pictures are keyed by the device id, an underscore and the task id.
        ActivityHomeTest.waitFor(host, () -> pictures.get(RuntimeState.deviceId + "_" + record.taskId) != null);
    }

    @Test
    public void roomPlansAreShownChosenAndEdited() throws Exception {
        StubRobot robot = HomeFixture.robot();
        StubRobotMap.Plan evening = new StubRobotMap.Plan(2, "Evening");
        // Plan 2 covers rooms 11 and 12.
        evening.rooms.addAll(Arrays.asList(11, 12));
        robot.map.plans.add(evening);
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        // Only plan 2 becomes a list entry, which gives a count of 1.
        ActivityHomeTest.waitFor(host, () -> home.roomListAdapter.getCount() == 1);

        // the whole map (plan 1) is the dialog's "clean all" row, not a list entry
        HomeFixture.more(host, 10);
        assertTrue(home.roomCleanDialog.isShowing());
        ListView plans = (ListView) home.roomCleanDialog.findViewById(R.id.dialog_clean_list);
        // populateItems lays the adapter's rows out as children, so getChildCount counts them.
        shadowOf(plans).populateItems();
        assertEquals(1, plans.getChildCount());
        // Row 0 is Evening, so choosing it makes plan 2 current and closes the dialog.
        shadowOf(plans).performItemClick(0);
        host.run(1000);
        assertEquals(2, robot.map.currentPlanId);
        assertTrue(!home.roomCleanDialog.isShowing());

        // in edit mode a plan opens the clean-plan (map) editor with that plan
        HomeFixture.more(host, 10);
        // Edit mode is switched on, so the next tap on the same list opens the editor instead of
        // choosing.
        home.roomCleanDialog.findViewById(R.id.home_clean_edit_layout).performClick();
        shadowOf(plans).performItemClick(0);
        ActivityCleanPlan editor = host.await(ActivityCleanPlan.class, 5000);
        assertEquals("Home", editor.getIntent().getStringExtra("map_name"));
        assertEquals(2, editor.getIntent().getIntExtra("plan_id", -1));
        // The editor receives non-empty map data along with the plan id.
        assertTrue(editor.getIntent().getByteArrayExtra("global_data").length > 0);
    }
}
