/*
 * compareVersions gives 1, -1 or 0 by comparing dot-separated segments as numbers, so "1.10.0"
 * beats "1.9.3". A leading "V" or "v" is ignored, and an empty string ranks below "1.0".
 */
package com.quadanex.cleanrobot.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionUtilsTest {

    @Test
    public void comparesVersionsNumericallyPerSegment() {
        assertEquals(1, VersionUtils.compareVersions("1.10.0", "1.9.3"));
        // The second segment, 2 against 3, decides the order before the shorter string runs out.
        assertEquals(-1, VersionUtils.compareVersions("V1.2.3", "1.3"));
        assertEquals(0, VersionUtils.compareVersions("v2.0.1", "2.0.1"));
        assertEquals(-1, VersionUtils.compareVersions("", "1.0"));
    }
}
