package com.quadanex.cleanrobot.stubs;

import com.quadanex.cleanrobot.database.LogUploadHandler;
import com.quadanex.cleanrobot.database.RobotDatabaseHelper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Part of the stand-ins: a Robolectric plugin (META-INF/services in src/test/resources) that gives
 * each test an empty cloud and HTTP stand-in, as a new app process would find them.
 */
public class StubReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowNativeCaller.reset();
        StubWifi.reset();
        newProcess();
    }

    /**
     * Each test is a new app process: the app's singletons that keep a Context of an earlier test
     * (the connection-log database and its upload thread) start anew.
     */
    static void newProcess() {
        try {
            Field helper = RobotDatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
            Field upload = LogUploadHandler.class.getDeclaredField("instance");
            upload.setAccessible(true);
            LogUploadHandler old = (LogUploadHandler) upload.get(null);
            if (old != null) {
                old.getLooper().quitSafely();
            }
            upload.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
