package com.quadanex.cleanrobot.stubs;

import static com.quadanex.cleanrobot.stubs.ShadowNativeCaller.answer;

/**
 * Stand-in for another phone using the same cloud (StubCloud). When it logs in to an account, the
 * cloud ends the account's old session and, if this phone's library held it, pushes the kick-out
 * (cmd 2018). When it takes control of a robot that this phone controls, the cloud pushes the
 * tick-out (cmd 3990).
 */
public class StubOtherPhone {

    /** Logs in with the account's password; false when it is wrong. */
    public static boolean logIn(String name, String password) {
        synchronized (StubCloud.class) {
            StubCloud.Account account = StubCloud.account(name);
            if (account == null || account.password == null || !account.password.equals(password)) {
                return false;
            }
            String old = account.session;
            account.session = Long.toHexString(StubCloud.random.nextLong());
            if (old != null && ShadowNativeCaller.userId == account.uid && old.equals(ShadowNativeCaller.sessionId)) {
                answer(2018, 0, null);
            }
            return true;
        }
    }

    /** Takes control of a robot; this phone loses it. */
    public static void takeControl(StubRobot robot) {
        synchronized (StubCloud.class) {
            if (ShadowNativeCaller.selectedDevice == robot.id) {
                ShadowNativeCaller.selectedDevice = 0;
                answer(3990, 0, null);
            }
        }
    }
}
