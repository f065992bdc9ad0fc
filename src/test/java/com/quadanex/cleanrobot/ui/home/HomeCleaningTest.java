/*
 * Robolectric tests of the home controls against the stub robot: start and pause, the More menu
 * picked by index through more, recharge, and the fault and warning bars. Most dialogs are
 * confirmed with ok, and after each status push the test runs 500 of app time before it reads the
 * screen. The tests check the work mode recorded on the stub together with the labels, titles and
 * clickable state on home.
 */
package com.quadanex.cleanrobot.ui.home;

import static com.quadanex.cleanrobot.ui.home.ActivityHomeTest.text;
import static com.quadanex.cleanrobot.ui.home.HomeFixture.more;
import static com.quadanex.cleanrobot.ui.home.HomeFixture.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home: faults and warnings (job 22), start / pause / stop (23), the More menu (24), recharge (25). */
@RunWith(RobolectricTestRunner.class)
public class HomeCleaningTest {

    @Test
    public void startPauseResumeThenStopOnLeavingTheMode() {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        // Each click on the clean button toggles the stub between workMode 1 and 4, and the label
        // between Pause and Start.
        host.click(R.id.home_clean_layout);
        assertEquals(1, robot.workMode);
        host.click(R.id.home_clean_layout);
        assertEquals(4, robot.workMode);
        assertEquals("Start", text(host, R.id.home_clean_text));
        host.click(R.id.home_clean_layout);
        assertEquals(1, robot.workMode);
        assertEquals("Pause", text(host, R.id.home_clean_text));

        // Edge (More) takes over the task; leaving the mode asks, then stops the robot.
        more(host, 2);
        assertEquals(25, robot.workMode);
        assertEquals(host.top().getString(R.string.home_mode_edge), text(host, R.id.home_title_text));
        host.back();
        // After the confirmation the robot is stopped at workMode 0, its path is cleared and the
        // auto title returns.
        ok(host);
        assertEquals(0, robot.workMode);
        assertTrue(robot.map.path.isEmpty());
        assertEquals("Start", text(host, R.id.home_clean_text));
        assertEquals(host.top().getString(R.string.home_mode_auto), text(host, R.id.home_title_text));
    }

    @Test
    public void moreMenuModesAndFindRobot() {
        StubRobot robot = HomeFixture.robot();
        // A dust box type of 1 makes item 1 leave workMode at 0; after type 3 is pushed, the same
        // item sets 36.
        robot.dustBoxType = 1;
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        // No water tank: mopping is refused until the robot reports one.
        more(host, 1);
        assertEquals(0, robot.workMode);
        robot.dustBoxType = 3;
        robot.pushStatus();
        host.run(500);
        more(host, 1);
        assertEquals(36, robot.workMode);
        assertEquals(home.getString(R.string.home_mode_scrubbing), text(host, R.id.home_title_text));
        assertEquals(home.getString(R.string.home_scrubbing_tips), ShadowToast.getTextOfLatestToast());

        more(host, 5);
        // Item 5 asks first; after ok, repeatClean is 1 and the item is shown as enabled.
        ok(host);
        assertEquals(1, robot.repeatClean);
        assertTrue(home.modeList.get(5).isEnable());

        more(host, 9);
        // Item 9 counts one beep and opens no dialog.
        assertEquals(1, robot.beeps);

        more(host, 8);
        // Item 8 sets workMode 1 and the auto title.
        assertEquals(1, robot.workMode);
        assertEquals(home.getString(R.string.home_mode_auto), text(host, R.id.home_title_text));

        more(host, 0);
        assertEquals(2, robot.workMode);
        // Item 0 sets workMode 2 and opens manual control.
        host.top(ActivityManualControl.class);
    }

    @Test
    public void rechargeChargeThenCancelAndPauseTheWayBack() {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        host.click(R.id.home_charge_layout);
        ok(host);
        assertEquals(10, robot.workMode);
        assertEquals(home.getString(R.string.home_status_pause), text(host, R.id.home_charge_text));
        // While returning at workMode 10 the clean button can't be clicked.
        assertFalse(home.findViewById(R.id.home_clean_layout).isClickable());

        // Running the stub's trip time brings it to workMode 5, with the charging tip shown and
        // both buttons clickable.
        host.run(robot.homeTripMs);
        assertEquals(5, robot.workMode);
        assertEquals(home.getString(R.string.home_status_cancel_charge), text(host, R.id.home_charge_text));
        assertTrue(home.findViewById(R.id.home_charge_layout).isClickable());
        assertEquals(home.getString(R.string.home_status_charging), text(host, R.id.home_tv_warn_tip));
        assertTrue(home.findViewById(R.id.home_clean_layout).isClickable());

        host.click(R.id.home_charge_layout);
        ok(host);
        // Cancelling the charge sets workMode 0 and hides the warning bar.
        assertEquals(0, robot.workMode);
        assertEquals(home.getString(R.string.home_status_recharge), text(host, R.id.home_charge_text));
        assertFalse(home.findViewById(R.id.home_warn_layout).isShown());

        // On the way back, the button pauses the return.
        host.click(R.id.home_charge_layout);
        ok(host);
        host.click(R.id.home_charge_layout);
        ok(host);
        // A second confirmed tap on the way back sets workMode 4, and it stays 4 after another
        // full trip time.
        assertEquals(4, robot.workMode);
        host.run(robot.homeTripMs);
        assertEquals(4, robot.workMode);
        assertEquals(home.getString(R.string.home_status_recharge), text(host, R.id.home_charge_text));
    }

    @Test
    public void faultBarOpensTheFaultScreenAndWarningsShowTheirBar() {
        StubRobot robot = HomeFixture.robot();
        AppHost host = HomeFixture.enterHome();
        ActivityHome home = host.top(ActivityHome.class);
        robot.faultType = 1;
        robot.faultCode = 501;
        robot.pushStatus();
        host.run(500);
        assertTrue(home.findViewById(R.id.home_error_layout).isShown());
        // Fault type 1 with code 501 shows the error bar with that code's title.
        assertEquals(home.getString(R.string.fault_title_501), text(host, R.id.home_error_title_text));
        host.click(R.id.home_error_layout);
        ActivityError error = host.top(ActivityError.class);
        assertEquals(home.getString(R.string.fault_detailed_501), text(host, R.id.error_detailed_text));
        host.click(R.id.error_ok_button);
        assertTrue(error.isFinishing());
        host.top(ActivityHome.class);

        // 507 has no page; a cleared fault hides the bar.
        robot.faultCode = 507;
        robot.pushStatus();
        host.run(500);
        // Code 507 keeps the bar but makes it not clickable, and code 0 hides it.
        assertFalse(home.findViewById(R.id.home_error_layout).isClickable());
        robot.faultCode = 0;
        robot.pushStatus();
        host.run(500);
        assertFalse(home.findViewById(R.id.home_error_layout).isShown());

        robot.faultType = 2;
        robot.faultCode = 2000;
        robot.pushStatus();
        host.run(500);
        // Type 2 with code 2000 shows the dust-box warning.
        assertEquals(home.getString(R.string.fault_handppen_dust_box_full), text(host, R.id.home_tv_warn_tip));

        // A fault on the way back: the warning bar's button ends the task.
        robot.workMode = 10;
        robot.faultType = 3;
        robot.faultCode = 2100;
        robot.pushStatus();
        host.run(500);
        assertEquals(home.getString(R.string.home_warn_end_task), text(host, R.id.home_warn_button));
        host.click(R.id.home_warn_button);
        // At workMode 10, type 3 with code 2100 puts an end-task button on the warning bar, and
        // pressing it sets workMode 0.
        assertEquals(0, robot.workMode);
    }
}
