package com.quadanex.cleanrobot.ui.home;

import android.app.Activity;
import android.content.Intent;

import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.utils.RuntimeState;

import org.robolectric.RuntimeEnvironment;

/**
 * For the tests of the screens home opens (settings, consumables, manual control, guides): a
 * signed-in user holding one robot, as login and the device list leave them; the screen is then
 * launched from the Intent home builds (the path to home is HomeFixture's).
 */
public final class SubScreenFixture {

    private SubScreenFixture() {
    }

    public static StubRobot signIn() {
        // the splash has run
        RobotApplication.activeState = 0;
        StubCloud.addAccount("sub@test.com", "secret1");
        StubRobot robot = StubCloud.addRobot("sub@test.com", "SN0034", "Robot");
        NativeCaller.UserLogin("sub@test.com", "secret1", true, 0);
        StubCloud.Account account = StubCloud.account("sub@test.com");
        RuntimeState.userId = account.uid;
        RuntimeState.sessionId = account.session;
        NativeCaller.SetUserInfo(account.uid, account.session);
        RuntimeState.deviceId = robot.id;
        RuntimeState.deviceAlias = robot.alias;
        RuntimeState.deviceSn = robot.sn;
        RuntimeState.deviceVersion = robot.version;
        RuntimeState.deviceCtrlVersion = robot.ctrlVersion;
        NativeCaller.SelectedDeviceId(robot.id);
        return robot;
    }

    public static AppHost open(Class<? extends Activity> screen) {
        return AppHost.launchScreen(new Intent(RuntimeEnvironment.getApplication(), screen));
    }
}
