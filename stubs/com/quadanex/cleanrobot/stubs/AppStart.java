package com.quadanex.cleanrobot.stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start of the app under Robolectric, its host here (README: `mvn -B test -Dtest=AppStart`).
 * Robolectric creates RobotApplication from the manifest; this class then starts the HTTP
 * stand-in (ShadowNativeCaller starts it), launches the launcher ActivitySplash, lets the main
 * looper run for start.seconds (default 10), prints each screen that the app reaches and saves a
 * PNG of the last one to start.png (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.start(true, Long.getLong("start.seconds", 10) * 1000);
        File png = new File(System.getProperty("start.png", "target/start.png"));
        host.savePng(png);
        System.out.println("last screen saved to " + png.getAbsolutePath());
    }
}
