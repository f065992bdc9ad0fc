/*
 * Drives the scheduled-clean screens against a StubRobot and checks both the orders the robot
 * stores and the rows the plan list shows. The first test goes from the home screen into the plan
 * list, where the settings screen is reached for creating and editing. Along the way it sets a
 * time through the picker dialog, weekdays, a clean mode, suction and water levels, and rooms
 * picked on the map. It then edits, disables and deletes the same order. The second test opens the
 * list directly for a map and saves a plan with only a time. It shows that the app then fills in a
 * single run on the next weekday over all the map's rooms. setTime wraps the picker dialog, and
 * the text overloads read a TextView from a list row or from a screen.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mivevo.animation.MapSurface;
import com.mivevo.animation.RobotMapView;
import com.mivevo.bean.CleanPlanInfo;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.ui.home.HomeFixture;
import com.quadanex.cleanrobot.ui.home.SubScreenFixture;
import com.quadanex.cleanrobot.utils.MemoryMapCacheUtil;
import com.quadanex.cleanrobot.utils.TimePickerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Scheduled cleans (job 37): create one with weekdays, a map and rooms; edit, disable, delete it. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    @Test
    public void createEditDisableAndDeleteAPlan() {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        // More-menu entry 6 opens the plan list, which starts empty.
        HomeFixture.more(host, 6);
        ActivityPlanList list = host.top(ActivityPlanList.class);
        assertEquals(View.VISIBLE, list.noneLayout.getVisibility());

        // New: 8:30 on Mondays and Wednesdays, edge cleaning, strong suction, medium water,
        // the kitchen and the bedroom.
        host.click(R.id.plan_new_schedule_layout);
        ActivityPlanSetting setting = host.top(ActivityPlanSetting.class);
        setTime(host, 8, 30);
        setting.findViewById(R.id.plan_setting_mon_checkbox).performClick();
        setting.findViewById(R.id.plan_setting_wed_checkbox).performClick();
        // Picking item 2 of the clean-mode dialog later appears in the order as mode 3.
        host.click(R.id.plan_setting_clean_mode_layout);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clean_list)).performItemClick(null, 2, 2);
        ((SeekBar) setting.findViewById(R.id.plan_setting_power_seek_bar)).setProgress(2);
        ((SeekBar) setting.findViewById(R.id.plan_setting_water_seek_bar)).setProgress(1);
        // The map selection screen shows one page per stored map; page 0 is the map used here.
        host.click(R.id.plan_setting_clean_map_layout);
        ActivityPlanMapSelect select = host.top(ActivityPlanMapSelect.class);
        ViewGroup page = ((ViewGroup) select.findViewById(R.id.plan_map_view_pager)).getChildAt(0)
                .findViewById(R.id.map_select_layout);
        RobotMapView map = (RobotMapView) page.getChildAt(0);
        // the page's map is drawn in the background, then shown
        host.runReal(10000, () -> map.getBackground() == null);
        MapSurface.show(map);
        // Room ids come from the same cached map the page draws, so tapRoom can find rooms 11 and
        // 12 on it.
        List<CleanPlanInfo.CleanRoom> rooms =
                MemoryMapCacheUtil.getInstance().getMemoryMapList(select).get(0).getCleanPlanInfo().getCleanRoomList();
        MapSurface.tapRoom(map, rooms, 11);
        MapSurface.tapRoom(map, rooms, 12);
        host.click(R.id.plan_map_save_text);
        // The settings screen shows the chosen map's name once the selection is saved.
        assertEquals("Home", text(setting, R.id.plan_setting_clean_map_text));
        host.click(R.id.plan_setting_save_text);

        host.top(ActivityPlanList.class);
        assertEquals(1, robot.orders.size());
        StubRobot.Order order = robot.orders.get(0);
        // dayTime is minutes after midnight: 8 * 60 + 30 = 510. weekdays uses bit 1 <<
        // (DAY_OF_WEEK - 1), so Monday (2) gives 2 and Wednesday (4) gives 8, making 2 | 8 = 10.
        // The power and water positions map to 3 and 12, and enable is 1.
        assertEquals(Arrays.asList(1, 8 * 60 + 30, 2 | 8, 3, 3, 12, 1), Arrays.asList(order.mapId,
                order.dayTime, order.weekdays, order.mode, order.wind, order.water, order.enable));
        // Rooms are kept in the order they were tapped.
        assertEquals(Arrays.asList(11, 12), order.rooms);
        View row = list.listView.getChildAt(0);
        assertEquals(TimePickerUtils.formatTime(list, 8, 30), text(row, R.id.plan_item_time_text));
        assertEquals(list.getString(R.string.plan_clean_map) + ": Home", text(row, R.id.plan_clean_map_text));
        // The list joins room names with a comma and no space.
        assertEquals(list.getString(R.string.plan_clean_plan) + ": Kitchen,Bedroom",
                text(row, R.id.plan_clean_plan_text));
        assertTrue(((Switch) row.findViewById(R.id.plan_item_switch)).isChecked());

        // Edit: 9:15, Mondays only.
        row.findViewById(R.id.plan_item_layout).performLongClick();
        host.run(1000);
        setting = host.top(ActivityPlanSetting.class);
        setTime(host, 9, 15);
        // Tapping Wednesday again clears it, so only Monday's bit 2 remains.
        setting.findViewById(R.id.plan_setting_wed_checkbox).performClick();
        host.click(R.id.plan_setting_save_text);
        host.top(ActivityPlanList.class);
        assertEquals(1, robot.orders.size());
        // The order keeps the same orderId, so an edit replaces the order rather than adding one.
        assertEquals(order.orderId, robot.orders.get(0).orderId);
        assertEquals(9 * 60 + 15, robot.orders.get(0).dayTime);
        assertEquals(2, robot.orders.get(0).weekdays);
        // Rooms that were not touched during the edit are kept.
        assertEquals(Arrays.asList(11, 12), robot.orders.get(0).rooms);
        row = list.listView.getChildAt(0);
        assertEquals(TimePickerUtils.formatTime(list, 9, 15), text(row, R.id.plan_item_time_text));

        // Disable.
        row.findViewById(R.id.plan_item_switch_layout).performClick();
        host.run(1000);
        assertEquals(0, robot.orders.get(0).enable);
        assertFalse(((Switch) list.listView.getChildAt(0).findViewById(R.id.plan_item_switch)).isChecked());

        // Delete.
        list.listView.getChildAt(0).findViewById(R.id.plan_item_layout).performClick();
        HomeFixture.ok(host);
        assertTrue(robot.orders.isEmpty());
        assertEquals(View.VISIBLE, list.noneLayout.getVisibility());
    }

    @Test
    public void withNoWeekdayOrRoomItRunsOnceOnTheNextDayOverTheWholeMap() {
        StubRobot robot = SubScreenFixture.signIn();
        // MapId and PlanId go in as extras, so the list opens for this robot's map without going
        // through the home screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlanList.class);
        intent.putExtra("MapId", robot.map.mapHeadId);
        intent.putExtra("PlanId", 1);
        AppHost host = AppHost.launchScreen(intent);
        host.click(R.id.plan_new_schedule_layout);
        // midnight has always passed today
        setTime(host, 0, 0);
        host.click(R.id.plan_setting_save_text);

        host.top(ActivityPlanList.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        StubRobot.Order order = robot.orders.get(0);
        // With no weekday picked, the single bit of tomorrow's weekday is used. For example, a
        // Tuesday (DAY_OF_WEEK 3) gives 1 << 2 = 4.
        assertEquals(1 << (tomorrow.get(Calendar.DAY_OF_WEEK) - 1), order.weekdays);
        // A repeat of 0 marks a single run rather than a weekly one.
        assertEquals(0, order.repeat);
        // With no room picked, every room of the map is included.
        assertEquals(Arrays.asList(10, 11, 12), order.rooms);
    }

    /**
     * Opens the time picker dialog, sets hour and minute, and taps OK. The 500 ms run lets the
     * settings screen pick up the new time before the next step.
     */
    private static void setTime(AppHost host, int hour, int minute) {
        host.click(R.id.plan_setting_clean_time_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.set_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        host.run(500);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
