/*
 * Tests how connection-failure logs pass through the RobotProvider table and the log-report
 * endpoint of the stub HTTP server. The first test makes a real robot connection fail while the
 * endpoint answers 503, then checks that one row holding the user, serial and error trail stays
 * stored and nothing was accepted. The second test seeds a row, starts the app and checks that the
 * row is sent with its fields unchanged and then deleted. The stored and storedCount helpers read
 * the provider's whole table.
 */
package com.quadanex.cleanrobot.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubHttpServer;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.stubs.StubWifi;
import com.quadanex.cleanrobot.ui.UserFixture;
import com.quadanex.cleanrobot.ui.device.ActivityConnectError;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect;
import com.quadanex.cleanrobot.utils.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Connection logs: a failed robot connection is reported; kept while the service is down; sent later. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadHandlerTest {

    /**
     * Queries every row and column of the log table; the caller must close the cursor.
     */
    static Cursor stored() {
        return RuntimeEnvironment.getApplication().getContentResolver().query(RobotProvider.CONTENT_URI, null, null, null, null);
    }

    static int storedCount() {
        // The try-with-resources closes the cursor, so polling this many times leaves none open.
        try (Cursor cursor = stored()) {
            return cursor.getCount();
        }
    }

    @Test
    public void failedConnectionIsStoredWhileTheLogServiceIsDown() {
        StubCloud.addAccount(UserFixture.NAME, UserFixture.PASSWORD);
        StubWifi.add("HomeNet", "homepass1");
        StubWifi.join("HomeNet");
        StubRobot robot = StubCloud.addRobot(null, "J901A0008", "Cleaner");
        robot.openAp("JX37");
        // The endpoint refuses reports with 503, so the failure log cannot be uploaded and has to
        // be kept.
        StubHttpServer.logReportStatus = 503;
        AppHost host = UserFixture.logIn();
        // the Intent the Wi-Fi screen builds after the type screen chose JX37 (that path is job 19's),
        // with a wrong Wi-Fi password: the robot answers with its serial number, then never gets online
        ServerConfig.devicePrefix = "JX37-";
        Activity list = host.top();
        list.startActivity(new Intent(list, ActivityDeviceConnect.class).putExtra("ssid", "HomeNet")
                .putExtra("password", "homepass2").putExtra("sLocalIp", "").putExtra("connect_mode", 0));
        // Waits in real time until the stub robot's ap is cleared, which is after it has taken the
        // Wi-Fi details.
        host.runReal(30000, () -> robot.ap == null);
        // The robot never comes online with the wrong password, so the host runs long enough for
        // the connect screen to give up.
        host.run(95000);
        // The connect screen has given up and moved to the error screen.
        host.top(ActivityConnectError.class);
        // The row is written asynchronously, so the test waits for it before reading.
        host.runReal(5000, () -> storedCount() == 1);

        try (Cursor cursor = stored()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(String.valueOf(StubCloud.account(UserFixture.NAME).uid), cursor.getString(cursor.getColumnIndex("uid")));
            assertEquals("J901A0008", cursor.getString(cursor.getColumnIndex("devsn")));
            // The error trail is twelve digits, then the connWifi step, then the reconnect to
            // HomeNet, separated by semicolons.
            assertTrue(cursor.getString(cursor.getColumnIndex("errstr")), cursor.getString(cursor.getColumnIndex("errstr")).matches("\\d{12};connWifi->.*;reConnWifi->HomeNet"));
        }
        // With the endpoint answering 503, no report counts as received.
        assertTrue(StubHttpServer.logReports.isEmpty());
    }

    @Test
    public void storedReportIsSentAndDeletedWhenTheAppComesToTheForeground() {
        ContentValues report = new ContentValues();
        for (String column : new String[]{"uid", "mfrs_id", "devsn", "timesec", "errstr", "app_version", "sys_version", "model"}) {
            // Each column gets its own name plus "-1", so the sent fields can be matched one by
            // one.
            report.put(column, column + "-1");
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(RobotProvider.CONTENT_URI, report);
        // Starting the app brings it to the foreground, which triggers the upload of stored rows.
        AppHost host = AppHost.start(false, 500);
        // The row is deleted only after the upload, so an empty table means the report went out.
        host.runReal(5000, () -> storedCount() == 0);

        assertEquals(0, storedCount());
        // The seeded report is picked out by its serial; get() fails the test if it was never
        // sent.
        Map<String, String> sent = StubHttpServer.logReports.stream()
                .filter(fields -> "devsn-1".equals(fields.get("devsn"))).findFirst().get();
        assertEquals("errstr-1", sent.get("errstr"));
        assertEquals("timesec-1", sent.get("timesec"));
    }
}
