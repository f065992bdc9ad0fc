/*
 * Robolectric tests of the device settings screen against the stub robot. Each row is clicked, its
 * dialog is confirmed with ok or its seek bar released with release, and the test then checks both
 * the stub robot's field and the screen. The first test changes each row, then runs a factory
 * reset, which opens a new settings screen with the defaults. The other tests cover a volume
 * change that the offline robot refuses, zero calibration that starts from home, and a firmware
 * upgrade; the last two both end on the device list.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.stubs.StubRobotMap;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.utils.TimePickerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static com.quadanex.cleanrobot.ui.home.ActivityHomeTest.text;
import static com.quadanex.cleanrobot.ui.home.HomeFixture.ok;
import static com.quadanex.cleanrobot.ui.home.HomeFixture.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    @Test
    public void eachRowSetsTheRobotAndFactoryResetRestoresIt() {
        // The default zone is fixed so the time-zone row sends 19800 seconds: 5.5 hours times
        // 3600.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        StubRobot robot = SubScreenFixture.signIn();
        robot.volume = 6;
        // A second map lets the map reset be seen as the count dropping from 2 to 1.
        robot.maps.add(StubRobotMap.flat(2, "Upstairs"));
        AppHost host = SubScreenFixture.open(ActivityDeviceSetting.class);
        ActivityDeviceSetting screen = host.top(ActivityDeviceSetting.class);
        SeekBar volume = screen.findViewById(R.id.setting_voice_seek_bar);
        // The bar shows the volume minus one: 6 gives 5, 2 gives 3 below, and the reset 10 gives
        // 9.
        assertEquals(5, volume.getProgress());

        host.click(R.id.setting_nick_name_layout);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text)).setText("Kitchen");
        ok(host);
        assertEquals("Kitchen", robot.alias);
        assertEquals("Kitchen", text(host, R.id.setting_nick_name_text));

        host.click(R.id.setting_time_zone_layout);
        ok(host);
        assertEquals(19800, robot.timeZone);
        assertEquals("GMT+05:30", text(host, R.id.setting_time_zone_text));

        host.click(R.id.setting_quiet_time_end_layout);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.set_time_picker)).setHour(6);
        ((TimePicker) picker.findViewById(R.id.set_time_picker)).setMinute(45);
        picker.findViewById(R.id.dialog_ok_button).performClick();
        host.run(1000);
        // The quiet end is stored as minutes since midnight: 6 times 60 plus 45 gives 405.
        assertEquals(6 * 60 + 45, robot.quietEnd);
        assertEquals(TimePickerUtils.formatTime(screen, 6, 45), text(host, R.id.setting_quiet_time_end_text));

        host.click(R.id.setting_quiet_switch_layout);
        assertEquals(0, robot.quietOn);
        assertFalse(checked(screen, R.id.setting_quiet_switch));
        // Turning quiet time off hides its time rows.
        assertFalse(screen.findViewById(R.id.setting_quiet_time_layout).isShown());

        // Each switch flips the stub's value from its start: carpet turbo and auto upgrade go to
        // 1, map memory and resume go to 0.
        host.click(R.id.setting_carpet_turbo_switch_layout);
        assertEquals(1, robot.carpetTurbo);
        assertTrue(checked(screen, R.id.setting_carpet_turbo_switch));
        host.click(R.id.setting_memory_map_switch_layout);
        assertEquals(0, robot.historyMapOn);
        assertFalse(checked(screen, R.id.setting_memory_map_switch));
        host.click(R.id.setting_clean_continue_layout);
        assertEquals(0, robot.resumeClean);
        assertFalse(checked(screen, R.id.setting_clean_continue_switch));
        host.click(R.id.setting_auto_upgrade_switch_layout);
        assertEquals(1, robot.autoUpgrade);
        assertTrue(checked(screen, R.id.setting_auto_upgrade_switch));

        release(host, volume, 2);
        assertEquals(3, robot.volume);
        host.click(R.id.setting_voice_switch_layout);
        assertEquals(0, robot.voice);
        assertFalse(checked(screen, R.id.setting_voice_switch));
        // Turning the voice off also disables the volume bar.
        assertFalse(volume.isEnabled());

        host.click(R.id.setting_reset_map_layout);
        ok(host);
        assertEquals(1, robot.maps.size());
        assertEquals(screen.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());

        host.click(R.id.setting_reset_layout);
        ok(host);
        // After 1500 of app time the reset has opened a new settings screen, so later checks read
        // reset rather than screen.
        host.run(1500);
        ActivityDeviceSetting reset = host.top(ActivityDeviceSetting.class);
        assertNotSame(screen, reset);
        assertEquals(10, robot.volume);
        assertTrue(robot.maps.isEmpty());
        assertEquals(9, ((SeekBar) reset.findViewById(R.id.setting_voice_seek_bar)).getProgress());
        assertTrue(checked(reset, R.id.setting_voice_switch));
        assertTrue(checked(reset, R.id.setting_quiet_switch));
        assertFalse(checked(reset, R.id.setting_carpet_turbo_switch));
        assertTrue(checked(reset, R.id.setting_clean_continue_switch));
        // The reset puts the quiet end back at 7:00.
        assertEquals(TimePickerUtils.formatTime(reset, 7, 0), text(host, R.id.setting_quiet_time_end_text));
    }

    @Test
    public void refusedVolumeGoesBack() {
        StubRobot robot = SubScreenFixture.signIn();
        robot.volume = 6;
        AppHost host = SubScreenFixture.open(ActivityDeviceSetting.class);
        SeekBar volume = host.top(ActivityDeviceSetting.class).findViewById(R.id.setting_voice_seek_bar);
        // With the robot offline, the release is refused: the volume stays 6, the bar returns to 5
        // and a failure toast is shown.
        robot.online = false;
        release(host, volume, 2);
        assertEquals(6, robot.volume);
        assertEquals(5, volume.getProgress());
        assertEquals(host.top().getString(R.string.set_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zeroCalibrationFromHomeLeadsToTheDeviceList() {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        host.click(R.id.home_setting_image);
        host.top(ActivityDeviceSetting.class);
        host.click(R.id.setting_zero_layout);
        // The first ok sends one calibration; the second ok leads to the device list.
        ok(host);
        assertEquals(1, robot.calibrations);
        ok(host);
        host.top(ActivityDeviceList.class);
    }

    @Test
    public void firmwareUpgradeInstallsTheOfferedVersion() {
        StubRobot robot = SubScreenFixture.signIn();
        robot.offeredVersion = "1.1.0";
        AppHost host = SubScreenFixture.open(ActivityDeviceSetting.class);
        // An offered version shows the new-version mark on the row.
        assertTrue(host.top().findViewById(R.id.setting_new_version_image).isShown());
        host.click(R.id.setting_upgrade_layout);
        ok(host);
        // The stub robot takes the new version as soon as the upgrade is confirmed.
        assertEquals("1.1.0", robot.version);
        // The device list is in front after 46000 of app time, and the success toast follows after
        // 80000 more.
        host.run(46000);
        Activity list = host.top(ActivityDeviceList.class);
        host.run(80000);
        assertEquals(list.getString(R.string.setting_upgrade_success), ShadowToast.getTextOfLatestToast());
    }

    private static boolean checked(Activity screen, int id) {
        // The id must name a CompoundButton on that screen.
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }
}
