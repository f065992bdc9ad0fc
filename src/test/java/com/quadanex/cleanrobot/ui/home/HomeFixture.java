package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.SeekBar;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.ui.UserFixture;

import org.robolectric.shadows.ShadowDialog;

/**
 * For the home tests: the robot of a new account, then the way to its home screen from the app's
 * start as a user goes (guide skipped, login, device list, enter); and the taps home's screens share.
 */
public final class HomeFixture {

    public static final String ACCOUNT = "home@test.com", PASSWORD = "secret1";

    private HomeFixture() {
    }

    /** A new account owning one robot; set its state before enterHome. */
    public static StubRobot robot() {
        StubCloud.addAccount(ACCOUNT, PASSWORD);
        return StubCloud.addRobot(ACCOUNT, "SN0001", "Robot");
    }

    /** From the start to ActivityHome (on top), once the robot's status and map are in. */
    public static AppHost enterHome() {
        AppHost host = UserFixture.logIn(ACCOUNT, PASSWORD);
        host.click(R.id.device_list_enter_button);
        ActivityHome home = host.await(ActivityHome.class, 10000);
        host.await(() -> home.currentWorkStatus >= 0 && home.mapApi.isViewReady(), 10000);
        return host;
    }

    /** Opens home's More menu and taps the entry at the grid position; the menu closes. */
    public static void more(AppHost host, int position) {
        host.click(R.id.home_more_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.dialog_clean_mode_grid_view);
        grid.performItemClick(null, position, position);
        host.run(1000);
        assertFalse(dialog.isShowing());
    }

    /** Confirms the latest dialog. */
    public static void ok(AppHost host) {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        host.run(1000);
    }

    /** Moves a bar and lets go of it. */
    public static void release(AppHost host, SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.run(1000);
    }
}
