/*
 * Checks that the native layer's net status is set on app start, and that BridgeService passes
 * each native message to the registered screen callback on the main thread, in arrival order, even
 * when the library calls it from its own thread.
 */
package com.quadanex.cleanrobot;

import android.os.Looper;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeServiceTest {

    @Test
    public void appStartConnectsTheNativeLayer() {
        // Only the app's startup has run at this point, so a true status shows that startup
        // reported the network to the library.
        assertTrue(NativeCaller.NetConnctStatus());
    }

    @Test
    public void answersFromTheLibraryThreadReachTheRegisteredScreenOnTheMainThread() throws Exception {
        final List<String> received = new ArrayList<>();
        // Each entry records the fields plus whether the callback ran on the main looper; the
        // record bytes are left out.
        BridgeService.setMessageCallbackInterface((cmd, type, message, record, length) ->
                received.add(cmd + " " + type + " " + message + " " + length + " " + (Looper.myLooper() == Looper.getMainLooper())));
        // Simulates the library's own thread calling back: a text answer, then a binary one with a
        // 3-byte record and no message.
        Thread library = new Thread(() -> {
            BridgeService.onNativeMessage(2012, 0, "{\"result\":0}", null, 0);
            BridgeService.onNativeMessage(4015, 1, null, new byte[]{1, 2, 3}, 3);
        });
        library.start();
        library.join();
        // Delivery is posted to the main looper, so nothing arrives until it is idled after the
        // library thread ends.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2012 0 {\"result\":0} 0 true", "4015 1 null 3 true"), received);
    }
}
