/*
 * Opens the fourth help topic from the user menu and checks its header and the phone link in its
 * answers. The first tap on the phone number only asks for CALL_PHONE and starts nothing. Once the
 * permission is granted, the same tap sends a dial intent carrying the help phone number. tapPhone
 * finds the first clickable span in the shown answers and calls its onClick directly.
 */
package com.quadanex.cleanrobot.ui.user;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.ui.UserFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpDetailTest {

    /** Taps the phone number in the answer that carries it. */
    static void tapPhone(ActivityHelpDetail detail) {
        // Only rows the list has laid out are searched, so the answer with the number must be
        // among them.
        ListView list = detail.findViewById(R.id.help_detail_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView answer = list.getChildAt(i).findViewById(R.id.item_help_answer);
            if (answer != null && answer.getText() instanceof Spanned) {
                ClickableSpan[] links = ((Spanned) answer.getText()).getSpans(0, answer.length(), ClickableSpan.class);
                // The first clickable span found is taken as the phone link, and the search stops
                // there.
                if (links.length > 0) {
                    links[0].onClick(answer);
                    return;
                }
            }
        }
        throw new AssertionError("no phone link");
    }

    @Test
    public void helpTopicShowsItsAnswersAndThePhoneLinkAsksToCall() {
        AppHost host = UserFixture.menu();
        host.click(R.id.menu_help_layout);
        ListView topics = host.top(ActivityHelp.class).findViewById(R.id.help_list_view);
        // The help list offers four topics; position 3 is the last one.
        assertEquals(4, topics.getAdapter().getCount());
        // A view is built for position 3 and passed in, because performItemClick needs a row view.
        topics.performItemClick(topics.getAdapter().getView(3, null, topics), 3, 3);
        host.run(1000);
        ActivityHelpDetail detail = host.top(ActivityHelpDetail.class);
        TextView header = detail.findViewById(R.id.item_help_header);
        assertEquals(detail.getString(R.string.help_problem_title_4), header.getText().toString());

        tapPhone(detail);
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // No intent leaves the app while the permission is only being asked for.
        assertTrue(host.outside.isEmpty());

        // With the permission granted, the same tap goes on to dial.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapPhone(detail);
        host.run(500);
        Intent dial = host.outside.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is "tel:" followed by the help_phone_number string.
        assertEquals("tel:" + detail.getString(R.string.help_phone_number), dial.getDataString());
    }
}
