/*
 * Robolectric tests of the guide screens. The first test opens the guide menu from settings and
 * shows each guide in place: taps on a guide's image step it to its animation and then close it,
 * and Back leaves a guide and then the menu. The second test opens the merge, split and virtual
 * wall guides on their own and checks that each one finishes at its last step. shown treats a view
 * that is absent as hidden.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Activity;
import android.view.KeyEvent;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.ui.guide.MergeGuideActivity;
import com.quadanex.cleanrobot.ui.guide.SpiltGuideActivity;
import com.quadanex.cleanrobot.ui.guide.VirtualGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void settingsGuideShowsEachGuideAndBackLeaves() {
        SubScreenFixture.signIn();
        AppHost host = SubScreenFixture.open(ActivityDeviceSetting.class);
        host.click(R.id.setting_guide_layout);
        Activity guide = host.top(GuideActivity.class);

        // One tap on the merge image starts its animation, and Back then closes the guide while
        // staying on the menu.
        host.click(R.id.all_guide_merge).click(R.id.merge_iv);
        assertTrue(shown(guide, R.id.merge_gif));
        back(host);
        assertFalse(shown(guide, R.id.merge_iv));
        host.top(GuideActivity.class);

        // The virtual wall guide needs two taps before its animation shows, and a third tap closes
        // it.
        host.click(R.id.all_guide_virtual_wall).click(R.id.virtual_iv);
        assertFalse(shown(guide, R.id.virtual_gif));
        host.click(R.id.virtual_iv);
        assertTrue(shown(guide, R.id.virtual_gif));
        host.click(R.id.virtual_iv);
        assertFalse(shown(guide, R.id.virtual_iv));

        // The stop button closes the split guide and the menu shows again.
        host.click(R.id.all_guide_spilt).click(R.id.spilt_iv);
        assertTrue(shown(guide, R.id.spilt_gif));
        host.click(R.id.spilt_stop);
        assertFalse(shown(guide, R.id.spilt_iv));
        assertTrue(shown(guide, R.id.guide_menu_layout));

        // A Back from the menu leaves to settings.
        back(host);
        host.top(ActivityDeviceSetting.class);
    }

    @Test
    public void guideScreensCloseAtTheirEnd() {
        SubScreenFixture.signIn();
        AppHost host = SubScreenFixture.open(MergeGuideActivity.class);
        Activity merge = host.top();
        // Two taps on the merge image finish the screen.
        host.click(R.id.merge_iv).click(R.id.merge_iv);
        assertTrue(merge.isFinishing());
        host = SubScreenFixture.open(SpiltGuideActivity.class);
        Activity split = host.top();
        host.click(R.id.spilt_stop);
        assertTrue(split.isFinishing());
        host = SubScreenFixture.open(VirtualGuideActivity.class);
        Activity wall = host.top();
        host.click(R.id.virtual_iv).click(R.id.virtual_iv);
        assertTrue(shown(wall, R.id.virtual_gif));
        host.click(R.id.virtual_iv);
        assertTrue(wall.isFinishing());
    }

    /** The Back key, as the phone sends it. */
    private static void back(AppHost host) {
        // Both down and up are sent because Android's default Back handling acts on the up event
        // of a tracked press.
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.run(500);
    }

    private static boolean shown(Activity screen, int id) {
        // findViewById gives null for an id absent from the current views, and this then counts as
        // not shown.
        return screen.findViewById(id) != null && screen.findViewById(id).isShown();
    }
}
