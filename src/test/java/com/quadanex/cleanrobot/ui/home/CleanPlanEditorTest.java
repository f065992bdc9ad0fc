package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mivevo.animation.MapSurface;
import com.mivevo.bean.CleanPlanInfo;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.stubs.StubRobotMap;
import com.quadanex.cleanrobot.ui.guide.MergeGuideActivity;
import com.quadanex.cleanrobot.ui.guide.SpiltGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The map editor (job 33): merge, split, names, save; the robot's map then has them. */
@RunWith(RobolectricTestRunner.class)
public class CleanPlanEditorTest {

    @Test
    public void mergeSplitNameAndSaveReachTheRobotsMap() throws Exception {
        StubRobot robot = SubScreenFixture.signIn();
        StubRobotMap map = robot.map;
        AppHost host = openEditor(robot);
        ActivityCleanPlan editor = host.top(ActivityCleanPlan.class);

        // Merge the kitchen and the bedroom.
        enterMode(host, R.id.clean_plan_merge_layout, MergeGuideActivity.class);
        tapRoom(editor, 11);
        tapRoom(editor, 12);
        host.click(R.id.clean_plan_merge_done_button);
        ActivityHomeTest.waitFor(host, () -> rooms(editor).size() == 2);
        assertEquals(Arrays.asList(10, 11), ids(map));
        assertEquals(25, map.room(11).x0);
        assertEquals(35, map.room(11).y1);

        // Split the living room with a line drawn across it.
        host.back();
        enterMode(host, R.id.clean_plan_split_layout, SpiltGuideActivity.class);
        tapRoom(editor, 10);
        draw(editor, map.x(11), map.y(20), map.x(18), map.y(20));
        host.click(R.id.clean_plan_merge_layout);
        ActivityHomeTest.waitFor(host, () -> rooms(editor).size() == 3);
        assertEquals(Arrays.asList(10, 11, 12), ids(map));
        assertEquals(20, map.room(10).y1);
        assertEquals(20, map.room(12).y0);

        // Name the map, one room from the list and one by a custom name, and save.
        host.back();
        ((EditText) editor.findViewById(R.id.clean_plan_name_edit)).setText("Ground floor");
        host.click(R.id.clean_plan_next_text);
        tapRoom(editor, 11);
        ListView list = editor.popupWindow.getContentView().findViewById(R.id.clean_plan_room_list);
        String listed = editor.getResources().getStringArray(R.array.room_name)[1];
        list.performItemClick(null, 1, 1);
        tapRoom(editor, 12);
        editor.popupWindow.getContentView().findViewById(R.id.clean_plan_custom_text).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.dialog_custom_rename_edit)).setText("Studio");
        custom.findViewById(R.id.dialog_positive_button).performClick();
        host.click(R.id.clean_plan_next_text);

        assertTrue(editor.isFinishing());
        assertEquals("Ground floor", map.name);
        assertEquals(listed, map.room(11).name);
        assertEquals("Studio", map.room(12).name);
        assertEquals("Living room", map.room(10).name);
        assertEquals(Arrays.asList(10, 11, 12), map.plan(1).rooms);
    }

    @Test
    public void aSplitNeedsALineAcrossThePickedRoomThatTheRobotCanCut() throws Exception {
        StubRobot robot = SubScreenFixture.signIn();
        StubRobotMap map = robot.map;
        AppHost host = openEditor(robot);
        ActivityCleanPlan editor = host.top(ActivityCleanPlan.class);
        enterMode(host, R.id.clean_plan_split_layout, SpiltGuideActivity.class);
        tapRoom(editor, 10);

        // A stroke across the kitchen draws no line in the living room: nothing is sent.
        draw(editor, map.x(30), map.y(10), map.x(40), map.y(10));
        host.click(R.id.clean_plan_merge_layout);
        assertEquals(editor.getString(R.string.home_room_split_line), ShadowToast.getTextOfLatestToast());

        // A line one cell from the wall would leave a room with no floor: the robot refuses it.
        draw(editor, map.x(11), map.y(7), map.x(18), map.y(7));
        host.click(R.id.clean_plan_merge_layout);
        assertEquals(editor.getString(R.string.clean_plan_split_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(10, 11, 12), ids(map));
    }

    /** Enters merge or split mode; the first tap on either button shows its guide instead. */
    static void enterMode(AppHost host, int button, Class<? extends android.app.Activity> guide) {
        host.click(button);
        host.top(guide);
        host.back();
        host.click(button);
        HomeFixture.ok(host);
    }

    /**
     * Opens the editor with the Intent home builds for the map in use (its path there is home's test),
     * once its three rooms are decoded and its map is shown.
     */
    static AppHost openEditor(StubRobot robot) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCleanPlan.class);
        intent.putExtra("mode", 1);
        intent.putExtra("map_name", robot.map.name);
        intent.putExtra("plan_name", RuntimeEnvironment.getApplication().getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", robot.map.globalInfo(0x38FA, null, robot.maps, false));
        AppHost host = AppHost.launchScreen(intent);
        ActivityCleanPlan editor = host.top(ActivityCleanPlan.class);
        ActivityHomeTest.waitFor(host, () -> rooms(editor).size() == 3);
        MapSurface.show(editor.robotMapApi.getMapView());
        return host;
    }

    static List<CleanPlanInfo.CleanRoom> rooms(ActivityCleanPlan editor) {
        CleanPlanInfo plan = editor.robotMapApi.getCleanPlanInfo();
        return plan != null ? plan.getCleanRoomList() : new ArrayList<>();
    }

    static List<Integer> ids(StubRobotMap map) {
        List<Integer> ids = new ArrayList<>();
        for (StubRobotMap.Room room : map.rooms) {
            ids.add(room.id);
        }
        ids.sort(null);
        return ids;
    }

    /** Taps a room's label on the map. */
    static void tapRoom(ActivityCleanPlan editor, int id) {
        MapSurface.tapRoom(editor.robotMapApi.getMapView(), rooms(editor), id);
    }

    /** Draws a stroke from one map point (metres) to another on the split overlay. */
    static void draw(ActivityCleanPlan editor, float x0, float y0, float x1, float y1) {
        float[] a = editor.robotMapApi.mapToScreen(x0, y0);
        float[] b = editor.robotMapApi.mapToScreen(x1, y1);
        View overlay = editor.findViewById(R.id.clean_plan_iv_draw);
        MapSurface.touch(overlay, MotionEvent.ACTION_DOWN, a[0], a[1]);
        MapSurface.touch(overlay, MotionEvent.ACTION_MOVE, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
        MapSurface.touch(overlay, MotionEvent.ACTION_UP, b[0], b[1]);
    }
}
