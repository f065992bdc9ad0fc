package com.quadanex.cleanrobot.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.mivevo.animation.MapSurface;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManualControlTest {

    @Test
    public void joystickDrivesEachWayThenLeaves() {
        StubRobot robot = SubScreenFixture.signIn();
        robot.workMode = 2;
        AppHost host = open(4);
        Activity screen = host.top(ActivityManualControl.class);
        View pad = screen.findViewById(R.id.control_view);
        // forward, right, back, left: codes 1, 3, 4, 2
        press(host, pad, 0.5f, 0.1f, robot, 1);
        press(host, pad, 0.9f, 0.55f, robot, 3);
        press(host, pad, 0.5f, 0.9f, robot, 4);
        press(host, pad, 0.1f, 0.55f, robot, 2);

        host.back();
        assertEquals(0, robot.workMode);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void threeWayPadDrives() {
        StubRobot robot = SubScreenFixture.signIn();
        robot.workMode = 2;
        AppHost host = open(3);
        View pad = host.top(ActivityManualControl.class).findViewById(R.id.control_view_three);
        // left, forward, right: codes 2, 1, 3
        press(host, pad, 0.1f, 0.55f, robot, 2);
        press(host, pad, 0.5f, 0.1f, robot, 1);
        press(host, pad, 0.9f, 0.55f, robot, 3);
    }

    @Test
    public void backWhileDrivingIsIgnored() {
        StubRobot robot = SubScreenFixture.signIn();
        robot.workMode = 2;
        AppHost host = open(4);
        Activity screen = host.top(ActivityManualControl.class);
        View pad = screen.findViewById(R.id.control_view);
        touch(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.1f);
        host.back();
        assertEquals(2, robot.workMode);
        assertFalse(screen.isFinishing());
        touch(pad, MotionEvent.ACTION_UP, 0.5f, 0.1f);
    }

    @Test
    public void padsReadTheCentreRowAndStopOnACancelledTouch() {
        StubRobot robot = SubScreenFixture.signIn();
        robot.workMode = 2;
        AppHost host = open(4);
        // a pad's repeat task still sleeping from an earlier screen sends its stop once more: let it
        host.runReal(600, () -> false);
        View pad = host.top(ActivityManualControl.class).findViewById(R.id.control_view);
        // exactly on the centre row: right, left
        press(host, pad, 0.9f, row(pad), robot, 3);
        press(host, pad, 0.1f, row(pad), robot, 2);
        // a parent taking over the gesture ends it with ACTION_CANCEL instead of ACTION_UP
        touch(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.1f);
        host.run(200);
        assertEquals(1, robot.drive);
        touch(pad, MotionEvent.ACTION_CANCEL, 0.5f, 0.1f);
        host.run(1000);
        assertEquals(0, robot.drive);

        host.back();
        robot.workMode = 2;
        host = open(3);
        host.runReal(600, () -> false);
        pad = host.top(ActivityManualControl.class).findViewById(R.id.control_view_three);
        press(host, pad, 0.9f, row(pad), robot, 3);
        press(host, pad, 0.1f, row(pad), robot, 2);
    }

    /** The fraction of the pad's height at which its centre row lies, as the pads compute it. */
    private static float row(View pad) {
        return (float) (pad.getHeight() / 2) / pad.getHeight();
    }

    /** Opens the screen as home does, and draws it once as the display would (the pads find their centre there). */
    private static AppHost open(int controlMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityManualControl.class);
        intent.putExtra(ActivityManualControl.EXTRA_CONTROL_MODE, controlMode);
        AppHost host = AppHost.launchScreen(intent);
        View root = host.top().getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return host;
    }

    /** Presses the pad at a point (fractions of its size), checks the robot drives, releases. */
    private static void press(AppHost host, View pad, float x, float y, StubRobot robot, int code) {
        touch(pad, MotionEvent.ACTION_DOWN, x, y);
        host.run(200);
        assertEquals(code, robot.drive);
        touch(pad, MotionEvent.ACTION_UP, x, y);
        host.run(200);
        assertEquals(0, robot.drive);
    }

    private static void touch(View pad, int action, float x, float y) {
        MapSurface.touch(pad, action, x * pad.getWidth(), y * pad.getHeight());
    }
}
