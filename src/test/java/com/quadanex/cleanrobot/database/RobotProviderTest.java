/*
 * Exercises RobotProvider directly through a ContentResolver: single and bulk inserts, a filtered
 * query, and a delete by timesec. The rows all share the uid and serial from the log helper and
 * differ only in timesec and errstr, so each step can pick rows out by timesec.
 */
package com.quadanex.cleanrobot.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotProviderTest {

    /**
     * Builds one log row with a fixed uid and serial; only timesec and errstr change between rows.
     */
    private static ContentValues log(String timesec, String errstr) {
        ContentValues values = new ContentValues();
        values.put("uid", "7");
        values.put("devsn", "SN1");
        values.put("timesec", timesec);
        values.put("errstr", errstr);
        return values;
    }

    @Test
    public void storesQueriesAndDeletesConnectionLogs() {
        // Registers the provider under this authority so that the resolver calls on CONTENT_URI
        // reach it.
        Robolectric.setupContentProvider(RobotProvider.class, "com.quadanex.crl200s");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Uri row = resolver.insert(RobotProvider.CONTENT_URI, log("100", "001002000000;connWifi->home"));
        assertNotNull(row);
        // The null entry in the middle is not stored, so three entries give a count of 2.
        assertEquals(2, resolver.bulkInsert(RobotProvider.CONTENT_URI,
                new ContentValues[]{log("200", "b"), null, log("300", "c")}));

        // Of the three stored rows (timesec 100, 200, 300), only the first matches.
        try (Cursor cursor = resolver.query(RobotProvider.CONTENT_URI, null, "timesec=?", new String[]{"100"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("SN1", cursor.getString(cursor.getColumnIndex("devsn")));
            assertEquals("001002000000;connWifi->home", cursor.getString(cursor.getColumnIndex("errstr")));
        }

        // An uploaded stored report is removed by its timesec.
        assertEquals(1, resolver.delete(RobotProvider.CONTENT_URI, "timesec=?", new String[]{"200"}));
        // Three rows minus the one deleted leaves the rows with timesec 100 and 300.
        try (Cursor cursor = resolver.query(RobotProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
    }
}
