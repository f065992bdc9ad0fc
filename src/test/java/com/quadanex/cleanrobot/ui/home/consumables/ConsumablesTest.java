/*
 * Opens device settings for a signed-in robot and goes into its consumables. It checks the
 * remaining percentages the list shows for given worked hours, then opens one item's detail and
 * resets it. It then confirms that the robot stub, the detail and the list all show the reset.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubRobot;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.HomeFixture;
import com.quadanex.cleanrobot.ui.home.SubScreenFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsumablesTest {

    @Test
    public void listDetailAndReset() {
        StubRobot robot = SubScreenFixture.signIn();
        // Item 0 has worked 120 hours and item 2 has worked 150 hours.
        robot.consumableHours[0] = 120;
        robot.consumableHours[2] = 150;
        AppHost host = SubScreenFixture.open(ActivityDeviceSetting.class);
        host.click(R.id.setting_consumables_layout);
        ListView list = host.top(ActivityConsumables.class).findViewById(R.id.consumables_list_view);
        // Lays the rows out so getChildAt can reach them.
        shadowOf(list).populateItems();
        // 120 hours on item 0 shows 60% left, and 150 hours on item 2 shows 0%.
        assertEquals("60%", text(list.getChildAt(0), R.id.item_consumables_percentage_text));
        assertEquals("0%", text(list.getChildAt(2), R.id.item_consumables_percentage_text));

        shadowOf(list).performItemClick(2);
        host.run(1000);
        Activity filter = host.top(ActivityConsumablesDetail.class);
        // Item 2's detail shows a note.
        assertTrue(filter.findViewById(R.id.consumables_note_text).isShown());
        host.back();

        shadowOf(list).performItemClick(0);
        host.run(1000);
        Activity detail = host.top(ActivityConsumablesDetail.class);
        assertEquals("120h", text(detail.getWindow().getDecorView(), R.id.consumables_worked_text));
        host.click(R.id.consumables_reset_button);
        // The reset waits for a dialog, which is confirmed here.
        HomeFixture.ok(host);
        assertEquals(0, robot.consumableHours[0]);
        assertEquals("0h", text(detail.getWindow().getDecorView(), R.id.consumables_worked_text));
        // After the reset the detail shows 0 hours worked and 100% left.
        assertEquals("100%", text(detail.getWindow().getDecorView(), R.id.consumables_remaining_text));

        host.back();
        host.top(ActivityConsumables.class);
        // The rows are laid out again so the reset shows in the list.
        shadowOf(list).populateItems();
        assertEquals("100%", text(list.getChildAt(0), R.id.item_consumables_percentage_text));
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
