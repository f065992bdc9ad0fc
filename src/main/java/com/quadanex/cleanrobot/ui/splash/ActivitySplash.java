/*
 * Launch screen that waits for the native network layer to report a connection, then sends the
 * user to the guide, the device list or the login screen. onCreate starts the check through
 * RxJava: NetworkCheckSubscriber runs waitForNetwork on an I/O thread and either navigates itself
 * or emits 1, which NetworkCheckConsumer turns into the server picker on the main thread. A choice
 * in that picker, handled by ServerSelectListener, saves the host and runs the check again.
 * onDestroy disposes the running check and closes the dialog.
 */
package com.quadanex.cleanrobot.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.utils.NetworkHelper;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.mivevo.log.RobotLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ActivitySplash extends BaseActivity {
    /**
     * Built once and reused; set back to null only when it is dismissed.
     */
    private AlertDialog serverDialog;
    private Disposable networkCheckDisposable;

    final void dismissServerDialog() {
        // The reference is kept when the dialog is not showing, so showServerDialog can show the
        // same instance again.
        if (serverDialog != null && serverDialog.isShowing() && !isFinishing()) {
            serverDialog.dismiss();
            serverDialog = null;
        }
    }

    final void startNetworkCheck() {
        networkCheckDisposable = Observable.create(new NetworkCheckSubscriber(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetworkCheckConsumer(this));
    }

    /**
     * Blocks, and the network check calls it on an I/O thread. It polls the native status every
     * 500 ms. Once i reaches 11 (about 5.5 s), it pushes the current network type, Wi-Fi SSID and
     * IP address to the native side, waits 500 ms more and returns whatever the status is then. An
     * interrupted sleep is only printed, and polling goes on.
     */
    final boolean waitForNetwork() {
        NetworkHelper helper = new NetworkHelper(context);
        int i = 0;
        while (!NativeCaller.NetConnctStatus()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            i++;
            if (i > 10) {
                NativeCaller.SetNetStatus(
                        helper.getNetworkType(),
                        helper.getWifiSsid(),
                        NetworkHelper.intToIpAddress(helper.getIpAddress())
                );
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return NativeCaller.NetConnctStatus();
            }
        }

        RobotLog.info("ActivitySplash", "NetConnect status is true");
        return true;
    }

    final void showServerDialog() {
        if (serverDialog == null) {
            String[] serverNames = getResources().getStringArray(R.array.server_name);
            AlertDialog.Builder serverDialogBuilder = new AlertDialog.Builder(this);
            serverDialogBuilder.setTitle(getString(R.string.server_title));
            // Not cancelable, so the dialog closes only through a choice, which
            // ServerSelectListener handles; item 0 starts checked.
            serverDialogBuilder.setCancelable(false);
            serverDialogBuilder.setSingleChoiceItems(serverNames, 0, new ServerSelectListener(this));
            serverDialog = serverDialogBuilder.create();
        }
        if (!serverDialog.isShowing()) {
            serverDialog.show();
        }
    }

    private void openDeviceList() {
        Intent intent = new Intent(context, ActivityDeviceList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Also called from the network check when there is no network but a server URL is already
     * saved.
     */
    final void openLogin() {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void checkLogin() {
        RobotLog.info("ActivitySplash", "startCheckLogin");
        String cacheUser = SharedPreferencesUtils.getString(this, "user_info", "user");
        // An empty value or an empty JSON object means there is no cached user, so the login
        // screen opens.
        if (!TextUtils.isEmpty(cacheUser) && !cacheUser.equals("{}")) {
            RobotLog.info("ActivitySplash", "Auto Login cacheUser : " + cacheUser);
            UserStore.User user = new Gson().fromJson(cacheUser, UserStore.User.class);
            UserStore.getInstance().changeUser(user);
            RobotLog.info("ActivitySplash", "SetUserInfo  : " + RuntimeState.userId + ", " + RuntimeState.sessionId);
            // The IDs read from RuntimeState after changeUser are handed to the native layer
            // before the device list opens.
            NativeCaller.SetUserInfo(RuntimeState.userId, RuntimeState.sessionId);
            openDeviceList();
        } else {
            openLogin();
        }
    }

    final void checkFirstInstall() {
        // A missing key reads as true, so a fresh install sees the guide until ActivityGuide
        // writes false.
        boolean isFirstInstall = SharedPreferencesUtils.getBoolean(
                this,
                "appConfigue",
                "isFirstInstall",
                true
        );

        if (isFirstInstall) {
            startActivity(new Intent(ActivitySplash.this, ActivityGuide.class));
            finish();
        } else {
            checkLogin();
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RobotApplication.activeState = 0;
        super.onCreate(savedInstanceState);

        // When the activity is not the root of its task, it finishes at once, with no layout and
        // no network check.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        startNetworkCheck();
    }

    @Override
    protected void onDestroy() {
        // Disposing lets NetworkCheckSubscriber see isDisposed after its wait and open nothing.
        if (networkCheckDisposable != null) {
            networkCheckDisposable.dispose();
            networkCheckDisposable = null;
        }
        dismissServerDialog();
        super.onDestroy();
    }
}
