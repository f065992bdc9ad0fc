/*
 * Drives the clean-history screens end to end against a StubRobot holding three records: two from
 * today and one from the same date a year earlier. The test opens the history list from the home
 * screen and checks its month and day rows and the totals. It then deletes records older than 30
 * days through the delete dialog and opens today's detail pages. Each shown record is deleted
 * until the detail closes and the list shows its empty layout. The rows and text helpers turn the
 * list data and text views into strings, so the assertions compare plain values.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.ui.home.HomeFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Clean history (job 36): the list by month, delete by age, the detail pages and deleting a record. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Seconds in a day (86400); record times and taskIds are in epoch seconds, not milliseconds.
     */
    private static final long DAY = 24 * 3600;

    @Test
    public void listDeleteByAgeThenDeleteEachRecordOfADay() {
        // UTC is set first so that flooring to a multiple of DAY lands on the same midnight that
        // SimpleDateFormat prints. In another zone the "MM-dd" day could be off by one.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Floors the current time to midnight UTC in seconds: for example, 1000000 s / 86400 = 11
        // whole days, and 11 * 86400 = 950400.
        long today = System.currentTimeMillis() / 1000 / DAY * DAY;
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.setTimeInMillis(today * 1000);
        yearAgo.add(Calendar.YEAR, -1);
        StubRobot robot = HomeFixture.robot();
        // Today's two records are two and one hours after midnight. Their second and third
        // arguments add up in the assertions below as minutes and as hundredths of an area.
        robot.addRecord(today + 7200, 30, 2500, 7);
        robot.addRecord(today + 3600, 20, 1500, 0);
        // the same day a year before: its own month and day
        robot.addRecord(yearAgo.getTimeInMillis() / 1000, 45, 3000, 8);
        // More-menu entry 7 is the one that opens ActivityHistory here.
        AppHost host = HomeFixture.enterHome();
        HomeFixture.more(host, 7);
        ActivityHistory history = host.top(ActivityHistory.class);

        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        String thisMonth = month.format(new Date(today * 1000));
        String day = new SimpleDateFormat("MM-dd").format(new Date(today * 1000));
        // Months come newest first, each followed by its day rows. Today's row shows 2 records and
        // 30 + 20 = 50 minutes, and the older month has 1 record of 45 minutes.
        assertEquals(Arrays.asList(thisMonth, day + " 2 50min", month.format(yearAgo.getTime()), day + " 1 45min"),
                rows(history));
        // The total time is 30 + 20 + 45 = 95.
        assertEquals("95", text(history, R.id.history_time_text));
        // The total area is (2500 + 1500 + 3000) / 100 = 70.0.
        assertEquals("70.0", text(history, R.id.history_area_text));

        // Delete the records older than 30 days.
        host.click(R.id.history_delete_image);
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.dialog_checkbox_del_month).performClick();
        delete.findViewById(R.id.dialog_positive_button).performClick();
        // Gives the deletion time to reach the robot and refresh the list before counting.
        host.run(1000);
        // Only the year-old record was past the 30-day cut, so today's two records remain.
        assertEquals(2, robot.records.size());
        assertEquals(Arrays.asList(thisMonth, day + " 2 50min"), rows(history));

        // The day's detail: one page per record, each with its map; delete both.
        ((ListView) history.findViewById(R.id.history_list_view)).performItemClick(null, 1, 1);
        host.run(1000);
        ActivityHistoryDetail detail = host.top(ActivityHistoryDetail.class);
        // The first page is the later record (today + 7200), so its 2500 shows as "25.00".
        assertEquals("25.00", text(detail, R.id.history_detail_area_text));
        assertEquals(detail.getString(R.string.home_mode_edge), text(detail, R.id.history_detail_clean_mode_text));
        assertEquals("Home", text(detail, R.id.history_detail_clean_map_text));
        View page = detail.viewPager.getChildAt(0);
        // A non-null drawable proves that the page's map image was loaded.
        assertNotNull(((ImageView) page.findViewById(R.id.history_detail_image)).getDrawable());

        deleteShownRecord(host);
        assertEquals(1, robot.records.size());
        // The shown page was the later record, so the earlier one at today + 3600 is what remains.
        assertEquals(today + 3600, robot.records.get(0).taskId);
        // The detail moves on to the remaining record, whose 1500 shows as "15.00".
        assertEquals("15.00", text(detail, R.id.history_detail_area_text));
        deleteShownRecord(host);
        // Deleting the last record of the day closes the detail screen.
        assertTrue(detail.isFinishing());
        host.top(ActivityHistory.class);
        // With no records left, the list shows its empty layout.
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_none_layout).getVisibility());
    }

    /**
     * Taps the detail's delete icon and confirms through HomeFixture.ok, which is where the robot
     * record is removed.
     */
    private static void deleteShownRecord(AppHost host) {
        host.click(R.id.history_detail_delete_image);
        HomeFixture.ok(host);
    }

    /** The list as shown: a month, or a day's date, record count and minutes. */
    private static List<String> rows(ActivityHistory history) {
        List<String> rows = new ArrayList<>();
        for (HistoryInfo info : history.historyInfos) {
            // A flag of 1 marks a month header, shown by its title. Any other row is a day, shown
            // as its date, record count and cleaning minutes.
            rows.add(info.getFlag() == 1 ? info.getTitleTime()
                    : info.getDataTime() + " " + info.getInfoList().size() + " " + info.getCleanRate() + "min");
        }
        return rows;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
