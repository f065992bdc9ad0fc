/*
 * Shows the app version and four tappable rows: the user protocol screen, an update check, the
 * website in a browser, and a server chooser. initData binds the views and fills in the version,
 * and initViews attaches this activity as the click listener to those same views. The server
 * chooser is a single-choice dialog that is built lazily and cached in serverDialog. changeServer
 * stores the new host, resets the saved user, the device cache and the native session, then
 * returns to login.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

/**
 * 关于
 */

public class ActivityAbout extends BaseActivity implements View.OnClickListener {
    private TextView versionText;
    private RelativeLayout userProtocolLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout websiteLayout;
    private RelativeLayout selectServerLayout;
    /**
     * Built on first use by showServerDialog; dismissServerDialog sets it back to null, so the
     * next show rebuilds it with the stored host preselected.
     */
    private AlertDialog serverDialog;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_about);
        setTitleById(R.string.about_title);
        versionText = findViewById(R.id.about_version_text);
        userProtocolLayout = findViewById(R.id.about_user_protocol_layout);
        updateLayout = findViewById(R.id.about_app_update_layout);
        websiteLayout = findViewById(R.id.about_website_layout);
        selectServerLayout = findViewById(R.id.about_select_server_layout);
        // getAppVersionName returns an empty string when the package lookup fails, so this null
        // check only covers a package whose versionName is null.
        String versionName = getAppVersionName(this);
        if (versionName != null) {
            versionText.setText(versionName);
        }
    }

    @Override
    protected void initViews() {
        userProtocolLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
        selectServerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_user_protocol_layout:
                startActivity(new Intent(this, ActivityProtocol.class));
                break;

            case R.id.about_app_update_layout:
                startUpdateAppActivity();
                break;

            case R.id.about_website_layout:
                Intent intent = new Intent();
                // Uses ACTION_VIEW with the website URI from a string resource, so whichever
                // installed app handles that URI opens it.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(getString(R.string.about_website));
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.about_select_server_layout:
                showServerDialog();
                break;
        }
    }

    private void showServerDialog() {
        // The checked item is computed only at build time, so a cached dialog keeps the selection
        // it was built with until it is nulled.
        if (serverDialog == null) {
            String[] serverArray = getResources().getStringArray(R.array.server_name);
            int checkedItem = findServerIndex(SharedPreferencesUtils.getString(context, "appConfigue", "serverUrl"));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            builder.setSingleChoiceItems(serverArray, checkedItem, new ServerIndexClickListener(this, checkedItem));
            builder.setNegativeButton(getText(R.string.cancel), new AboutCancelClickListener(this));
            serverDialog = builder.create();
        }
        if (!serverDialog.isShowing()) {
            serverDialog.show();
        }
    }

    /**
     * Returns the index of host in ServerConfig.serverHosts, or 0 when host is null, empty or not
     * found. For example, a host equal to serverHosts[2] gives 2, and an unknown host gives 0. The
     * result is used as the checked position in the server_name array, so both arrays are read by
     * the same index.
     */
    private int findServerIndex(String host) {
        if (TextUtils.isEmpty(host)) return 0;
        for (int i = 0; i < ServerConfig.serverHosts.length; i++) {
            if (TextUtils.equals(host, ServerConfig.serverHosts[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The new host is persisted first. Then the saved user is blanked, the cached device list file
     * is deleted, the in-memory device list is cleared, and the native user info and host are
     * reset, using the same value for both host arguments. Only then is login opened, so it starts
     * with no leftover session or devices.
     */
    final void changeServer(String server) {
        SharedPreferencesUtils.putString(context, "appConfigue", "serverUrl", server);
        SharedPreferencesUtils.putString(context, "user_info", "user", "");
        ObjectCache.deleteCacheFile(context, "deviceList");
        BridgeService.sDevices.clear();
        NativeCaller.SetUserInfo(0, "");
        NativeCaller.SetServerHost(server, server);
        Intent intent = new Intent(context, ActivityLogin.class);
        // If a login activity is already in the back stack, CLEAR_TOP removes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    final void dismissServerDialog() {
        // Dismisses only while the dialog is showing and the activity is not finishing. The
        // reference is nulled so that a later showServerDialog builds a fresh dialog.
        if (serverDialog != null && serverDialog.isShowing() && !isFinishing()) {
            serverDialog.dismiss();
            serverDialog = null;
        }
    }

    /**
     * 获取当前app的版本名称
     *
     * @param context 上下文
     * @return 返回版本号(1.0.1)
     */
    public String getAppVersionName(Context context) {
        // Starts as an empty string, which is also what is returned when NameNotFoundException is
        // caught.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
