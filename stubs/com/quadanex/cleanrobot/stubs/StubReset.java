package com.quadanex.cleanrobot.stubs;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Part of the stand-ins: a Robolectric plugin (META-INF/services in src/test/resources) that gives
 * each test an empty cloud and HTTP stand-in.
 */
public class StubReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowNativeCaller.reset();
        StubWifi.reset();
    }
}
