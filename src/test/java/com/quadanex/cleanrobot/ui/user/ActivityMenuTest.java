/*
 * Tests of the user menu: it shows the account's avatar, uploads a picture picked and cropped
 * through other apps, logs out, and opens its four sub-screens. Other apps are never launched:
 * AppHost keeps their intents, and the test answers them with answer(). image() builds a blank RGB
 * picture of a given size, encoded by ImageIO in the given format, so a width or a byte array can
 * prove which picture arrived.
 */
package com.quadanex.cleanrobot.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.stubs.AppHost;
import com.quadanex.cleanrobot.stubs.StubCloud;
import com.quadanex.cleanrobot.stubs.StubHttpServer;
import com.quadanex.cleanrobot.ui.UserFixture;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ActivityMenuTest {

    static byte[] image(int width, int height, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    @Test
    public void showsTheCloudsAvatarAndUploadsAPickedOne() throws Exception {
        // The account's avatar is a 40x30 PNG; the width check below proves the menu decoded this
        // picture.
        StubCloud.addAccount(UserFixture.NAME, UserFixture.PASSWORD).avatarUrl =
                StubHttpServer.putImage("a.png", image(40, 30, "png"));
        AppHost host = UserFixture.menu();
        ActivityMenu menu = host.top(ActivityMenu.class);
        ImageView avatar = menu.findViewById(R.id.menu_user_avatar_image);
        assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        // The tap starts an intent with no component, so AppHost records it as an outside intent
        // for the gallery.
        host.click(R.id.menu_user_avatar_image);
        assertEquals(Intent.ACTION_PICK, host.lastOutside().getAction());
        // The pick answer carries a media content URI, after which the menu asks a crop app for
        // the picture.
        host.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = host.lastOutside();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes the square picture where it is asked to
        byte[] cropped = image(200, 200, "jpg");
        // The 200x200 JPEG must be in the file named by EXTRA_OUTPUT before the crop answer
        // arrives, since the answer below carries no data.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
        host.answer(Activity.RESULT_OK, null);

        // After the upload, the stored URL must equal the account's avatar URL. The bytes read
        // from it must match what the crop step wrote.
        String url = SharedPreferencesUtils.getString(menu, "appConfigue", "userImage");
        assertEquals(StubCloud.account(UserFixture.NAME).avatarUrl, url);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        AppHost host = UserFixture.menu();
        host.click(R.id.menu_logout_layout);
        // Logging out first asks for confirmation in a dialog; its positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // Two seconds of looper time give the logout answer and the switch to the login screen
        // time to arrive.
        host.run(2000);
        host.top(ActivityLogin.class);
        assertNull(StubCloud.account(UserFixture.NAME).session);
        // An ended session leaves the stored user as an empty string.
        assertEquals("", SharedPreferencesUtils.getString(host.top(), "user_info", "user"));
    }

    @Test
    public void opensItsScreens() {
        AppHost host = UserFixture.menu();
        // rows and screens are parallel: tapping rows[i] must open exactly screens[i].
        int[] rows = {R.id.menu_modify_password_layout, R.id.menu_change_language_layout, R.id.menu_help_layout, R.id.menu_about_layout};
        Class<?>[] screens = {ActivityChangePassword.class, ActivityLanguage.class, ActivityHelp.class, ActivityAbout.class};
        for (int i = 0; i < rows.length; i++) {
            host.click(rows[i]);
            assertEquals(screens[i], host.top().getClass());
            host.back();
            // Back must return to the menu before the next row is tapped; the typed top() fails
            // otherwise.
            host.top(ActivityMenu.class);
        }
    }
}
