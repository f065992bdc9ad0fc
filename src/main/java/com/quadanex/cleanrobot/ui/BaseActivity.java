/*
 * Base for the app's screens: it sets the chosen locale, portrait orientation and status-bar
 * color, wires the title bar, and routes BridgeService replies to per-type handlers. Each resumed
 * screen registers itself as the message callback. onMessage splits replies by type, and
 * handleNetJsonMessage parses JSON into response, acts on session results (kick-out, expiry,
 * logout, device tick-out) and stores device settings. The loading dialog lives in loadingDialog
 * and is changed only by tasks run on the UI thread, with TimeoutHandler closing it after a delay.
 * Dialogs and follow-up work go to small package classes that reach the private methods through
 * static helpers.
 */
package com.quadanex.cleanrobot.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.device.ActivityWifiConfig;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;
import com.quadanex.cleanrobot.utils.LanguageUtils;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.mivevo.log.RobotLog;

import java.util.Iterator;
import java.util.Locale;

/**
 * base Activity，负责设置状态栏颜色，注销Activity，和网络请求回调通信。
 */
public abstract class BaseActivity extends AppCompatActivity implements BridgeService.MessageCallback,View.OnClickListener {
    /**
     * Runtime simple name of the concrete subclass, used as the log tag here and by the helper
     * classes.
     */
    final String tag = getClass().getSimpleName();
    /**
     * The single loading dialog, created and cleared only by ShowLoadingTask and
     * DismissLoadingTask on the UI thread; null when none is showing.
     */
    protected Dialog loadingDialog;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that constructs the
     * activity; message 0 is the loading timeout.
     */
    protected Handler timeoutHandler;
    /**
     * Message codes sent to the NativeCallManager handler.
     */
    public final int msgOpenDialog = 0x0c;
    public final int msgCloseDialog = 0x0d;
    /**
     * Application context, set in onCreate; logout, handleKickOut and handleGlobalInfo use it, so
     * onCreate must have run first.
     */
    public Context context;
    public Response response;
    private RobotDialog deviceCtrlDialog;
    private Thread backgroundThread;

    public BaseActivity() {
        super();
        timeoutHandler = new TimeoutHandler(this);
    }

    // Lets the helper tasks of this package reach the private methods below.
    static void callLogout(BaseActivity activity) {
        activity.logout();
    }

    static void callShowDeviceCtrlDialog(BaseActivity activity) {
        activity.showDeviceCtrlDialog();
    }

    static void callShowLoginKickOutDialog(BaseActivity activity) {
        activity.showLoginKickOutDialog();
    }

    /**
     * The dialog is built once and reused, and the isShowing check keeps a second tick-out from
     * calling show while it is already up. Its OK button opens the device list.
     */
    private void showDeviceCtrlDialog() {
        if (deviceCtrlDialog == null) {
            RobotDialog mDialog = new RobotDialog(this);
            mDialog.build();
            deviceCtrlDialog = mDialog;
            deviceCtrlDialog.setCancelable(false);
            deviceCtrlDialog.setTitle(getString(R.string.note));
            deviceCtrlDialog.setMessage(getString(R.string.device_ctrl));
            deviceCtrlDialog.setPositiveButton(getString(R.string.ok), new DeviceListClickListener(this));
        }
        if (!deviceCtrlDialog.isShowing())
            deviceCtrlDialog.show();
    }

    /**
     * Unlike the device dialog, a new kick-out dialog is built on each call; it cannot be
     * cancelled, so the user must press OK, which logs out.
     */
    private void showLoginKickOutDialog() {
        RobotDialog mDialog = new RobotDialog(this);
        mDialog.build();
        mDialog.setTitle(getString(R.string.note));
        mDialog.setMessage(getString(R.string.login_kick_out));
        mDialog.setPositiveButton(getString(R.string.dialog_ok), new LogoutClickListener(this));
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Clears the stored user string, the native device info and the native user (id 0, empty
     * session). On the login screen that is all; elsewhere it starts the login screen with
     * CLEAR_TOP and finishes this one.
     */
    private void logout() {
        SharedPreferencesUtils.putString(context, "user_info", "user", "");
        NativeCaller.ClearupDeviceInfo();
        NativeCaller.SetUserInfo(0, "");
        if (this instanceof ActivityLogin)
            return;
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        RobotLog.info(tag, "attachBaseContext");
        Locale locale = new Locale(LanguageUtils.getLanguage(newBase));
        Configuration configuration = newBase.getResources().getConfiguration();
        configuration.setLocale(locale);
        Context context = newBase.createConfigurationContext(configuration);
        super.attachBaseContext(context);
    }

    protected void setStatusBarColor(int color) {
        // Only on API 23 and up; older versions keep the default bar. The translucent flag must be
        // cleared and the system-bar-background flag set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    protected void setTitleById(int resId) {
        setTitleText(getString(resId));
    }

    /**
     * 显示加载提示框
     */
    public void showLoadingDialogDelayed(int delayMillis) {
        timeoutHandler.sendEmptyMessageDelayed(0, delayMillis);
        showLoadingDialog();
    }

    /**
     * Resets the runtime user and logs out, then posts the expiry toast on the NativeCallManager
     * handler.
     */
    public void handleUserExpired() {
        RuntimeState.resetUserInfo();
        logout();
        NativeCallManager.getInstance().getHandler().post(new LoginExpiredTask(this));
    }

    /**
     * 关闭加载提示框
     */
    public void dismissLoadingDialog() {
        RobotLog.info(tag, "dismissLoadingDialog");
        // Removing message 0 first cancels a pending timeout, so a reply that arrives in time
        // produces no network-error toast.
        timeoutHandler.removeMessages(0);
        // The dialog is touched only on the UI thread, so this may be called from any thread.
        runOnUiThread(new DismissLoadingTask(this));
    }

    /**
     * 标题栏返回按钮
     */
    protected void initBackButton() {
        ImageView ib_back = findViewById(R.id.title_back);
        // Returns quietly when the layout has no title_back view, so screens without a title bar
        // need no override.
        if (ib_back == null) {
            return;
        }
        ib_back.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RobotLog.info(tag, "onCreate : " + getTaskId());
        setStatusBarColor(getResources().getColor(R.color.theme_color));

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Every screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Order: initData, then the back button, then initViews; title_back is found only if the
        // content view is set by the time initBackButton runs.
        initData();
        initBackButton();
        initViews();
        // An activeState of -1 restarts at the splash screen and kills this process, so the
        // current screen does not go on.
        if (RobotApplication.activeState == -1) {
            restartToSplash();
        }
    }

    @Override
    protected void onDestroy() {
        if (backgroundThread != null && backgroundThread.isAlive()) {
            backgroundThread.interrupt();
            backgroundThread = null;
        }
        // Also cancels any pending timeout message so TimeoutHandler does not fire for this screen
        // after destruction.
        dismissLoadingDialog();
        RobotLog.info(tag, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RobotLog.info(tag, "onPause");
        // Sends msgCloseDialog to the NativeCallManager handler whenever the screen leaves the
        // foreground.
        NativeCallManager.getInstance().getHandler().sendEmptyMessage(msgCloseDialog);

    }

    @Override
    protected void onResume() {
        super.onResume();
        RobotLog.info(tag, "onResume");
        // Registers this screen with BridgeService as the receiver of onMessage on each resume.
        BridgeService.setMessageCallbackInterface(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the user, session and current-device values from RuntimeState into the saved
        // state; the key devId carries RuntimeState.mode.
        super.onSaveInstanceState(outState);
        outState.putInt("uid", RuntimeState.userId);
        outState.putInt("devId", RuntimeState.mode);
        outState.putInt("did", RuntimeState.deviceId);
        outState.putString("alia", RuntimeState.deviceAlias);
        outState.putString("sessionId", RuntimeState.sessionId);
        outState.putString("devsn", RuntimeState.deviceSn);
    }

    protected void restartToSplash() {
        // Starts the splash screen and finishes this one before killing the process; killProcess
        // ends the process, so it has to stay the last step.
        RobotLog.info(tag, "protectApp");
        Intent intent = new Intent(this, ActivitySplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * 显示应用自带的加载提示框
     */
    public void showLoadingDialog() {
        // Posts ShowLoadingTask to the UI thread; a second call replaces the current dialog rather
        // than stacking another.
        runOnUiThread(new ShowLoadingTask(this));
    }

    /**
     * 显示加载提示框
     */
    public void showLoadingDialogWithTimeout() {
        // Same as showLoadingDialogDelayed with a fixed 10000 ms, that is 10 seconds.
        timeoutHandler.sendEmptyMessageDelayed(0, 10000L);
        showLoadingDialog();
    }

    public void startUpdateAppActivity() {
        // Opens ServerConfig.marketUrl with ACTION_VIEW; if no app can handle it, the exception is
        // logged and nothing else happens.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ServerConfig.marketUrl));
            startActivity(intent);
        } catch (Exception e) {
            Log.e(tag, "startUpdateAppActivity: Exception--->>>" + e.getMessage());
        }
    }

    protected void handleKickOut() {
        // Skipped on the login screen. Otherwise clears all of user_info, then posts KickOutTask
        // to the NativeCallManager handler, which shows the kick-out dialog.
        if (this instanceof ActivityLogin)
            return;
        SharedPreferencesUtils.clearAll(context, "user_info");
        NativeCallManager.getInstance().getHandler().post(new KickOutTask(this));
    }

    protected void setTitleText(String s) {
        TextView tv_title_name = findViewById(R.id.title_name);
        // No-op when the layout has no title_name view.
        if (tv_title_name == null) {
            return;
        }
        tv_title_name.setText(s);
    }

    /**
     * Hook for subclasses, run in onCreate before the back button is wired.
     */
    protected void initData() {
    }

    /**
     * Hook run in onCreate after the back button is wired.
     */
    protected void initViews() {
    }

    /**
     * true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which makes the system draw dark status icons;
     * false clears it. The read-modify-write keeps every other visibility bit. No effect below API
     * 23.
     */
    protected void setLightStatusBar(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor == null) {
                return;
            }
            int ui = decor.getSystemUiVisibility();
            if (dark) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }
    }

    @Override
    public void onMessage(int rs_cmd, int messageType, String message, byte[] record, int length) {
        // Type 0 is JSON text, 1 a binary record with its length, 2 text with a record; any other
        // type is ignored.
        switch (messageType) {
            case 0:
                handleNetJsonMessage(rs_cmd, message);
                break;
            case 1:
                handleBinaryMessage(rs_cmd, record, length);
                break;
            case 2:
                handleTextMessage(rs_cmd, message, record, length);
                break;
        }
    }

    /**
     * The parsed reply stays in response for tasks that run later, such as LogoutResultTask. A
     * reply that fails to parse leaves it null and is dropped.
     */
    public void handleNetJsonMessage(int cmd, String message) {
        Gson gson = new Gson();
        try {
            response = gson.fromJson(message, Response.class);
        } catch (Exception e) {
            response = null;
            RobotLog.logExceptionWithMessage(tag, "NetJsonMessage Exception", e);
        }
        if (response == null) {
            return;
        }
        RobotLog.warn(tag, "NetJsonMessage -> cmd : " + cmd + ", mResponse : " + response.toString());

        // Result 11001 on cmd 1 pushes the stored user id and session back to the native layer.
        if (cmd == 1 && response.getResult() == 11001) {
            NativeCaller.SetUserInfo(RuntimeState.userId, RuntimeState.sessionId);
        }

        // Result 12006 for request_cmd 4401 or 4217 is dropped before the dialog close and the cmd
        // switch below.
        if (cmd == 1 && response.getResult() == 12006) {
            if (response.getInfo().get("request_cmd").getAsInt() == 4401) {
                return;
            }
        }

        if (cmd == 1 && response.getResult() == 12006) {
            if (response.getInfo().get("request_cmd").getAsInt() == 4217) {
                return;
            }
        }

        // Result 10015 clears the stored user and native session, then kicks out unless on the
        // login screen; processing then continues below.
        if (cmd == 1 && response.getResult() == 10015) {
            SharedPreferencesUtils.putString(this, "user_info", "user", "");
            NativeCaller.ClearupDeviceInfo();
            NativeCaller.SetUserInfo(0, "");
            RobotLog.warn(tag, "UserKickout DisConnect 111");
            if (this instanceof ActivityLogin) {
                return;
            }
            handleKickOut();

        }

        // Result 1 is logged as a request timeout and goes no further.
        if (1 == response.getResult()) {
            RobotLog.debug(tag, "request timeout");
            return;
        }

        // Any cmd but 3002 asks the NativeCallManager handler to close the dialog; 3002 only logs
        // an error.
        if (cmd != 3002) {
            NativeCallManager.getInstance().getHandler().sendEmptyMessage(msgCloseDialog);
        } else {
            RobotLog.error(tag, "jsonToResponse TIMEOUT rs_cmd = " + cmd);
        }

        // Results 10007, 10019 and 10006 log the user out as expired whatever cmd carried them;
        // the cmd switch below still runs.
        if (response.getResult() != 0) {
            if (response.getResult() == 10007
                    || response.getResult() == 10019
                    || response.getResult() == 10006) {
                handleUserExpired();
            }
        }

        // Example: cmd 3022 with result 0 first sends msgCloseDialog, then stores the device
        // settings through handleGlobalInfo; with any other nonzero result it only closes the
        // dialog.
        switch (cmd) {
            case 2018:
                // Clears the stored user and native session and kicks out; handleKickOut itself
                // skips the login screen.
                RobotLog.warn(tag, "UserKickOut");
                SharedPreferencesUtils.putString(this, "user_info", "user", "");
                NativeCaller.ClearupDeviceInfo();
                NativeCaller.SetUserInfo(0, "");
                handleKickOut();
                break;
            case 2004:
                RobotLog.warn(tag, "UserLogout");
                // cmd 2004 is the logout reply; LogoutResultTask reads the result from response
                // when the handler runs it.
                NativeCallManager.getInstance().getHandler().post(new LogoutResultTask(this));
                break;
            case 3022:
                RobotLog.debug(tag, "DeviceGlobalInfo");
                if (response.getResult() == 0) {
                    handleGlobalInfo(response);
                }
                break;
            case 3990:
                // The device info is cleared on every screen, but the device-control dialog is
                // shown only outside the login, device list, connect, Wi-Fi config and config tip
                // screens.
                RobotLog.warn(tag, "DeviceTickOutUser");
                NativeCaller.ClearupDeviceInfo();
                if (this instanceof ActivityLogin
                        || this instanceof ActivityDeviceList
                        || this instanceof ActivityDeviceConnect
                        || this instanceof ActivityWifiConfig
                        || this instanceof ActivityConfigTip) {
                    return;
                }
                runOnUiThread(new DeviceTickOutTask(this));
                break;
            default:
                break;
        }
    }

    public void handleBinaryMessage(int rs_cmd, byte[] record, int length) {
        // A binary reply only asks for the dialog to be closed; subclasses override to use the
        // record.
        NativeCallManager.getInstance().getHandler().sendEmptyMessage(msgCloseDialog);
    }

    /**
     * Empty hook for subclasses.
     */
    public void handleTextMessage(int rs_cmd, String message, byte[] record, int length) {

    }

    /**
     * Stores each devinfo entry's settings in the cleanRobot preferences; every entry writes the
     * same keys, so the last entry wins. A missing required field throws before any put for that
     * entry, and the outer catch then logs it and skips all later entries.
     */
    private void handleGlobalInfo(Response mResponse) {
        if (mResponse.getInfo().get("devinfo") == null) {
            RobotLog.debug(tag, "getGlobalInfo devinfo is null");
            return;
        }
        if (mResponse.getInfo().get("devinfo") == null) return;
        JsonArray jsonArray = mResponse.getInfo().get("devinfo").getAsJsonArray();
        // An empty array stores nothing.
        if (jsonArray.size() <= 0) return;
        try {
            Iterator it = jsonArray.iterator();
            while (it.hasNext()) {
                JsonElement element = (JsonElement) it.next();
                JsonObject object = element.getAsJsonObject();

                int voiceMode = object.get("voiceMode").getAsInt();
                // brokenEnable, and quietEnable read from is_open, default to 1 when their keys
                // are absent.
                int brokenEnable = object.get("brokenEnable") != null ? object.get("brokenEnable").getAsInt() : 1;
                int quietEnable = object.get("is_open") != null ? object.get("is_open").getAsInt() : 1;
                int volume = object.get("volume").getAsInt();
                int ecoMode = object.get("ecoMode").getAsInt();
                int repeatClean = object.get("repeatClean").getAsInt();
                int newVersion = object.get("newVersion").getAsInt();
                String packageSize = object.get("packageSize").getAsString();
                String otaPackageVersion = object.get("otaPackageVersion").getAsString();
                String softVersion = object.get("systemVersion").getAsString();
                String resumeUrl = object.get("remoteUrl").getAsString();
                SharedPreferencesUtils.putInt(context, "cleanRobot", "newVersion", newVersion);
                SharedPreferencesUtils.putInt(context, "cleanRobot", "voiceMode", voiceMode);
                SharedPreferencesUtils.putInt(context, "cleanRobot", "brokenEnable", brokenEnable);
                SharedPreferencesUtils.putInt(context, "cleanRobot", "quietEnable", quietEnable);
                SharedPreferencesUtils.putInt(context, "cleanRobot", "volume", volume);
                SharedPreferencesUtils.putInt(context, "cleanRobot", "ecoMode", ecoMode);
                SharedPreferencesUtils.putInt(context, "cleanRobot", "repeatClean", repeatClean);
                SharedPreferencesUtils.putString(context, "cleanRobot", "packageSize", packageSize);
                SharedPreferencesUtils.putString(context, "cleanRobot", "otaPackageVersion", otaPackageVersion);
                SharedPreferencesUtils.putString(context, "cleanRobot", "systemVersion", softVersion);
                SharedPreferencesUtils.putString(context, "cleanRobot", "remoteUrl", resumeUrl);
                // Read back only for the log line.
                String version = SharedPreferencesUtils.getString(context, "cleanRobot", "systemVersion");
                RobotLog.warn(tag, "getGlobalInfo soft version :" + version);

                // The optional pairs sit in their own try blocks, so a device without them keeps
                // the required values; both values of a pair are read before either is stored, so
                // a pair is stored whole or not at all.
                try {
                    int carpetTurboEnable = object.get("CarpetTurbo").getAsInt();
                    int historyMapEnable = object.get("historymap_enable").getAsInt();
                    SharedPreferencesUtils.putInt(context, "cleanRobot",
                            "carpetTurboEnable", carpetTurboEnable);

                    SharedPreferencesUtils.putInt(context, "cleanRobot",
                            "historyMapEnable", historyMapEnable);
                } catch (Exception e) {
                    RobotLog.logExceptionWithMessage(tag, "getGlobalInfo Exception", e);
                }
                try {
                    int quietStart = object.get("begin_time").getAsInt();
                    int quietEnd = object.get("end_time").getAsInt();
                    SharedPreferencesUtils.putInt(context, "cleanRobot", "quietStart", quietStart);
                    SharedPreferencesUtils.putInt(context, "cleanRobot", "quietEnd", quietEnd);
                } catch (Exception e) {
                    RobotLog.logExceptionWithMessage(tag, "getGlobalInfo Exception", e);

                }

            }
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(tag, "getGlobalInfo Exception", e);
        }
    }

    public void setCurrentDevice(Device device) {
        // Copies the chosen device's id, alias, version, serial, type and control version into
        // RuntimeState; device must be non-null, since toString runs first.
        RobotLog.info(tag, "setCurrentDevice -> device : " + device.toString());
        RuntimeState.deviceId = device.getDevid();
        RuntimeState.deviceAlias = device.getAlias();
        RuntimeState.deviceVersion = device.getVersion();
        RuntimeState.deviceSn = device.getDevsn();
        RuntimeState.deviceType = device.getDeviceType();
        RuntimeState.deviceCtrlVersion = device.getCtrlVersion();

    }
}
