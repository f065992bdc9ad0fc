/*
 * The user's settings screen. It shows the stored mobile number as the name, plus the avatar, and
 * has rows for password change, language, help, about and a logout dialog. The avatar flow picks
 * an image from the gallery (request 2), crops it into a 200×200 JPEG cache file (request 3),
 * uploads that file's bytes natively and shows the decoded result. onMessage stores the avatar URL
 * after 2037 and, after 2038, downloads the avatar on a new thread when the URL differs from the
 * stored one. Returning from the language screen (request 1) restarts this activity so the new
 * language is applied.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.mivevo.log.RobotLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 个人中心/设置
 */
public class ActivityMenu extends BaseActivity {
    private RelativeLayout passwordLayout;
    private RelativeLayout languageLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout aboutLayout;
    private TextView userNameText;
    private RelativeLayout logoutLayout;

    ImageView avatarImage;

    /**
     * Fixed when the activity is constructed, from RuntimeState.userId; for example, "42" gives
     * "200S_42.jpg". It names the file that the crop writes and that request 3 reads and uploads.
     */
    String avatarFileName = "200S_" + RuntimeState.userId + ".jpg";
    Bitmap avatarBitmap;
    /**
     * Set by buildCropIntent to the crop output file and read back when request 3 returns.
     */
    Uri cropUri;

    Handler avatarHandler = new AvatarHandler(this);


    @Override
    protected void initData() {
        // On Lollipop and newer, the content is drawn behind a transparent status bar, with a
        // stable fullscreen layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setLightStatusBar(true);

        setContentView(R.layout.activity_menu);
        setTitleById(R.string.setting_title);

        passwordLayout = findViewById(R.id.menu_modify_password_layout);
        languageLayout = findViewById(R.id.menu_change_language_layout);
        helpLayout = findViewById(R.id.menu_help_layout);
        aboutLayout = findViewById(R.id.menu_about_layout);
        logoutLayout = findViewById(R.id.menu_logout_layout);
        userNameText = findViewById(R.id.menu_user_name_text);
        avatarImage = findViewById(R.id.menu_user_avatar_image);
        String mobile = SharedPreferencesUtils.getString(context, "appConfigue", "mobile");
        userNameText.setText(mobile);

        refreshAvatar();

        // The reply arrives through onMessage.
        NativeCaller.UserDownloadAvatarDate();
    }

    @Override
    protected void initViews() {
        avatarImage.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 修改密码
            case R.id.menu_modify_password_layout:
                startActivity(new Intent(this, ActivityChangePassword.class));
                break;

            // 语言设置
            case R.id.menu_change_language_layout:
                // Request code 1 matches the case in onActivityResult that restarts this screen.
                startActivityForResult(new Intent(this, ActivityLanguage.class), 1);
                break;

            // 帮助
            case R.id.menu_help_layout:
                startActivity(new Intent(this, ActivityHelp.class));
                break;

            // 关于
            case R.id.menu_about_layout:
                startActivity(new Intent(this, ActivityAbout.class));
                break;

            // 退出登录
            case R.id.menu_logout_layout:
                showLogoutDialog();
                break;

            case R.id.menu_user_avatar_image:
                Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 leads to buildCropIntent with the picked image's URI.
                startActivityForResult(intent2, 2);
                break;
        }
    }

    private void showLogoutDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.login_sure_quit));
        dialog.setPositiveButton(getResources().getString(R.string.ok), new CloseClickListener(this));
        // The cancel button gets no listener; only confirm runs CloseClickListener.
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    private boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    final String getCacheDirectoryPath() {
        // Uses the external cache when storage is mounted, otherwise internal storage.
        // buildCropIntent and request 3 each call this, and they find the same file only if the
        // mount state has not changed in between.
        return isSdCardMounted() ? getExternalCacheDir().getPath() : getCacheDir().getPath();
    }

    /**
     * @param req
     * @param res
     * @param data 原图路径 uri
     */
    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        RobotLog.info("ActivityMenu", "onActivityResult -> requestCode : " + req + ", resultCode : " + res);

        // Any cancelled or failed result is ignored for all three request codes.
        if (res != RESULT_OK) {
            return;
        }

        switch (req) {
            case 1:
                // Passes RESULT_OK on to this activity's own caller, then restarts without
                // animation so that strings reload in the new language.
                setResult(RESULT_OK);
                finish();
                startActivity(new Intent(context, ActivityMenu.class));
                overridePendingTransition(0, 0);
                break;

            case 2: {
                Intent cropIntent = buildCropIntent(data.getData());
                if (cropIntent != null) {
                    startActivityForResult(cropIntent, 3);
                }
                break;
            }

            case 3: {
                try {
                    // This is the same path that buildCropIntent gave the crop as its output file.
                    String avatarPath = getCacheDirectoryPath() + "/" + avatarFileName;
                    byte[] avatarData = readFileBytes(avatarPath);
                    NativeCaller.UserUploadAvatarDate(avatarData);

                    // cropUri points to that same file, so the bitmap shown is the image that was
                    // just uploaded.
                    InputStream cropStream = getContentResolver().openInputStream(cropUri);
                    try {
                        avatarBitmap = BitmapFactory.decodeStream(cropStream);
                    } finally {
                        if (cropStream != null) {
                            cropStream.close();
                        }
                    }
                    avatarImage.setImageBitmap(avatarBitmap);
                } catch (Exception e) {
                    RobotLog.logExceptionWithMessage("ActivityMenu", "REQUEST_CROP_PICTURE setImageBitmap", e);
                }

                break;
            }
        }
    }

    /**
     * Deletes and recreates the output file so that the crop writes into a fresh empty file.
     * Returns null if anything throws; the caller then skips the crop.
     */
    private Intent buildCropIntent(Uri imageUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");

            File imagePath = new File(getCacheDirectoryPath(), avatarFileName);
            RobotLog.info("ActivityMenu", "cutForPhoto : " + imagePath.getPath());

            if (imagePath.exists()) {
                imagePath.delete();
            }
            imagePath.createNewFile();
            Uri outputUri = Uri.fromFile(imagePath);
            cropUri = outputUri;


            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            // With return-data false, the cropped image comes back only through the EXTRA_OUTPUT
            // file, not in the result intent.
            intent.putExtra("return-data", false);

            if (imageUri != null) {
                intent.setDataAndType(imageUri, "image/*");
            }

            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            return intent;
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityMenu", "cutForPhoto Exception", e);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Frees the decoded avatar's pixel memory when the activity is destroyed.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }

        super.onDestroy();
    }

    /**
     * 读取文件
     */
    public static byte[] readFileBytes(String strPath) throws IOException {
        // Reads the whole file in 1024-byte chunks. For example, a 2500-byte file is read as 1024,
        // 1024 and 452 bytes, and then read returns -1.
        FileInputStream fileInputStream = new FileInputStream(strPath);
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        int iByteCount = 0;
        byte[] iBytes = new byte[1024];

        while (-1 != (iByteCount = fileInputStream.read(iBytes))) {
            bytesOut.write(iBytes, 0, iByteCount);
        }
        bytesOut.close();
        fileInputStream.close();
        return bytesOut.toByteArray();
    }

    /**
     * Writes the bitmap as JPEG at the given quality (0 to 100); IOException is only printed.
     */
    public static void saveBitmap(String fileName, Bitmap bitmap,int quility) {
        try {
            File file = new File(fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quility, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last slash, so "/a/b/c.jpg" gives "c.jpg". With no slash,
     * lastIndexOf gives -1 and the whole string is returned.
     */
    public String getFileName(String pathAndName) {
        return pathAndName.substring(pathAndName.lastIndexOf("/") + 1);
    }

    /**
     * @param msgType 接口索引
     * @param result  返回码
     * @param errInfo 返回信息
     */
    @Override
    public void onMessage(int msgType, int result, String errInfo, byte[] data, int length) {
        super.onMessage(msgType, result, errInfo, data, length);

        if (null == response) {
            return;
        }

        switch (msgType) {
            case 2037:
                // On success, the returned URL is stored under userImage. That is the value 2038
                // later compares against.
                if (response.getResult() == 0) {
                    String avatarUrl = response.getInfo().get("avatar_url").getAsString();
                    SharedPreferencesUtils.putString(context, "appConfigue", "userImage", avatarUrl);
                } else {
                    runOnUiThread(new NoOpRunnable(this));
                }
                break;

            case 2038:
                if (response.getResult() == 0) {
                    String avatarUrl = response.getInfo().get("avatar_url").getAsString();
                    String savedAvatarUrl = SharedPreferencesUtils.getString(context, "appConfigue", "userImage");

                    // An empty URL ends handling, so nothing is compared or downloaded.
                    if (TextUtils.isEmpty(avatarUrl)) {
                        return;
                    }

                    // A download starts only when the URL differs from the stored one; when they
                    // are equal, nothing is fetched.
                    if (!TextUtils.equals(savedAvatarUrl, avatarUrl)) {
                        downloadAvatar(avatarUrl);
                    }
                }
                break;
        }
    }

    private void downloadAvatar(String mAvatarUrl) {
        // Runs on a new thread, so onMessage returns without waiting for the download.
        new Thread(new AvatarDownloadRunnable(this, mAvatarUrl)).start();
    }

    private void refreshAvatar() {
        // Posts AvatarLoadRunnable to the main thread, or runs it at once if already there.
        runOnUiThread(new AvatarLoadRunnable(this));
    }

}
