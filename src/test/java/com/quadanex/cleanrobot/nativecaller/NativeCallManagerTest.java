/*
 * Tests NativeCallManager's request rules against a plain activity: requests sent while offline
 * are dropped, a repeat of the pending request is dropped, a request unanswered for 8 seconds ends
 * with a network toast, and an unanswered control request is sent again. Each test checks the busy
 * flag, the answers the callback collected and the latest toast, with time advanced by idling the
 * main looper.
 */
package com.quadanex.cleanrobot.nativecaller;

import android.app.Activity;
import android.os.Looper;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.utils.RuntimeState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeCallManagerTest {

    private Activity activity;
    private NativeCallManager manager;
    private final List<Integer> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is a shared instance, so its state and control retry count are reset before
        // each test.
        manager = NativeCallManager.getInstance();
        manager.resetState();
        manager.currentCtrlTimes = 0;
        // A screen that takes the answers but, unlike BaseActivity, never ends the request.
        BridgeService.setMessageCallbackInterface((cmd, type, message, record, length) -> answers.add(cmd));
    }

    private List<String> params(String... values) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, values);
        return list;
    }

    @Test
    public void offlineRequestFromAScreenIsDroppedWithAToast() {
        // Marks the network as down, so requests from a screen are refused before being sent.
        NativeCaller.SetNetStatus(0, "", "");
        manager.invokeNative(activity, 2012, params("4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.fault_check_net_available), ShadowToast.getTextOfLatestToast());
        // The dropped request does not leave the manager busy, so the next request can go out.
        assertFalse(manager.busy);
        assertEquals(Collections.emptyList(), answers);
    }

    @Test
    public void repeatOfThePendingRequestIsDropped() {
        manager.invokeNative(activity, 2012, params("4"));
        // Sent again while the first is still pending, so the manager drops it and only one answer
        // arrives.
        manager.invokeNative(activity, 2012, params("4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(2012), answers);
    }

    @Test
    public void noAnswerWithinEightSecondsIsANetworkError() {
        manager.invokeNative(activity, 3026, null);
        // At 7900 ms the request is still pending; the next 200 ms cross the 8-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertTrue(manager.busy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(activity.getString(R.string.please_check_net), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.busy);
    }

    @Test
    public void unansweredControlRequestIsSentFiveTimesMore() {
        StubCloud.Account account = StubCloud.addAccount("a@example.com", "secret1");
        account.session = "s1";
        // The control request needs a logged-in account with a session and a robot that belongs to
        // it.
        NativeCaller.SetUserInfo(account.uid, "s1");
        StubRobot robot = StubCloud.addRobot(account.name, "SN0001", "robot");
        RuntimeState.deviceId = robot.id;
        manager.invokeNative(activity, 3015, params("" + robot.id));
        // Sixty seconds is enough for every resend; the six answers are one for the first send and
        // one for each of five repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(Collections.nCopies(6, 3015), answers);
        assertFalse(manager.busy);
    }
}
