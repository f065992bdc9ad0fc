/*
 * Pairs a robot with the user's account over Wi-Fi, in one of two modes chosen by the
 * "connect_mode" intent extra. In auto mode the screen scans for access points whose SSID starts
 * with ServerConfig.devicePrefix, lists them in a dialog, connects to the chosen one and arms a 90
 * second timeout. In manual mode the user joins the robot's network in system Wi-Fi settings, and
 * onResume checks the SSID before calling connectDevice. After that, the BridgeService callback
 * delivers the robot's serial, onMessage reacts to server replies, and setConnectStep advances the
 * progress UI until the device is stored and the success runnable runs. Failure or timeout goes
 * through gotoConnectError, and most progress data is kept in static RuntimeState fields.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.database.LogUploadHandler;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.WifiListDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.NetworkHelper;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.mivevo.log.RobotLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ActivityDeviceConnect extends BaseActivity implements BridgeService.ApConfigCallback {

    private static final String TAG = "Robot/AcDeviceConnect";

    /**
     * {@value #CONNECT_MODE_MANUALLY} 手动连接
     * {@value #CONNECT_MODE_AUTO} 自动连接
     */
    private static final int CONNECT_MODE_MANUALLY = 1;
    /**
     * Read from the "connect_mode" extra, defaulting to auto, and passed unchanged to the error
     * screen.
     */
    private static final int CONNECT_MODE_AUTO = 0;
    /**
     * These are the rs_cmd codes matched in onMessage.
     */
    private static final int RS_USER_ONLINE = 1001;
    /**
     * Any other rs_cmd falls through the switch in onMessage without effect.
     */
    private static final int RS_USER_ADD_DEV = 2013;
    private static final int RS_DEV_CTRL_LOCK = 3015;
    private static final int RS_DEV_GET_ID_BY_SN = 3007;

    /**
     * Step values for setConnectStep; each step marks the previous stage done and starts the
     * spinner on the next one.
     */
    private static final int STEP1 = 1;
    private static final int STEP2 = 2;
    private static final int STEP3 = 3;
    private static final int STEP4 = 4;

    private static final int TIMEOUT_WHAT = 0;
    /**
     * Delay in milliseconds (90 s) for the TIMEOUT_WHAT message sent in connectDeviceAp.
     */
    private final static int TIMEOUT = 90 * 1000;

    RelativeLayout manualLayout;
    RelativeLayout autoLayout;
    private ImageView selectWifiImage;
    private ImageView connectingImage;
    private ImageView sendingMessageImage;
    private ImageView robotConnectWifiImage;
    private ImageView robotConnectAppImage;
    private TextView sendingMessageText;
    private TextView robotConnectWifiText;
    private TextView robotConnectAppText;
    private Button connectButton;
    private TextView connectingSsid;
    private TextView currentSsidText;
    NetworkHelper wifiUtil;
    /**
     * Holds only the most recent Rx chain; scanDeviceAp, connectDevice and connectDeviceAp each
     * overwrite it, and onDestroy disposes whatever it holds at that point.
     */
    private io.reactivex.disposables.Disposable subscription;

    /**
     * The same list instance is passed to WifiListDialog, and countDeviceAps clears and refills it
     * in place rather than replacing it.
     */
    List<String> ssidList = new ArrayList<>();
    boolean deviceAdded = false; // 设备是否添加成功了
    String deviceSn;
    boolean active = true;
    boolean returnedFromWifiSettings = false;
    /**
     * Network id of the phone's Wi-Fi as recorded in initData, before any device connection is
     * attempted.
     */
    int initialWifiState = -1;
    int connectMode = CONNECT_MODE_AUTO;
    long startTime;
    /**
     * Phase timestamps that gotoConnectError passes to the log upload; a phase that was never
     * reached keeps the default 0.
     */
    private long apConfigTime, deviceIdTime, userAddTime, connectStartTime;
    private WifiListDialog apDialog;

    /**
     * Its messages are cleared in onDestroy, so a pending timeout cannot reach handleTimeout after
     * the screen is gone.
     */
    Handler timeoutHandler2 = new DeviceConnectTimeoutHandler(this);
    /**
     * Reset to false by startAddDevice and set to true only when RS_DEV_GET_ID_BY_SN returns a
     * positive id.
     */
    boolean deviceIdReceived;

    final void handleTimeout() {
        // The 90 second timer is cancelled only in onDestroy, so this check is what stops a
        // successful connection from being reported as an error.
        if (!deviceAdded) {
            // Stamped at the moment the timeout fires, so the uploaded log shows when the failure
            // was declared.
            connectStartTime = System.currentTimeMillis();
            gotoConnectError(connectMode);
        }
    }

    /**
     * Blocks the calling thread for about two seconds while the scan runs, so it must not be
     * called on the main thread. It returns the number of distinct SSIDs with the device prefix.
     * For example, with prefix X- and scan results X-a, X-a and Home, ssidList becomes [X-a] and
     * the method returns 1.
     */
    final int countDeviceAps() {
        RobotLog.info(TAG, "getDeviceAp");
        wifiUtil.startScan();
        sleepMillis(2000);    //搜索需要点时间
        // sleepMillis restores the interrupt flag, so an interrupted wait returns 0 here and
        // leaves ssidList untouched.
        if (Thread.currentThread().isInterrupted()) {
            return 0;
        }
        List<ScanResult> scanResults = wifiUtil.getScanResults();
        ssidList.clear();
        for (ScanResult result : scanResults) {
            if (result.SSID.startsWith(ServerConfig.devicePrefix)) {
                RobotLog.info(TAG, "scan SSID : " + result.SSID);
                // The scan can report one SSID several times, once per access point or band, and
                // this check keeps each name once.
                if (!ssidList.contains(result.SSID)) {
                    ssidList.add(result.SSID);
                }
            }
        }
        return ssidList.size();
    }

    final void scanDeviceAp() {
        RobotLog.info(TAG, "scanDeviceAp");
        // The task object runs on an IO thread, and its result is handed to the consumer on the
        // main thread, where UI work is allowed.
        subscription = Observable.create(new DeviceApScanTask(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DeviceConnectApSelectConsumer(this));
    }

    private void sendDeviceListCmd() {
        // Parameters are appended to the buffer list that NativeCallManager hands out, then passed
        // to the native call with command 3027.
        List<String> strings = NativeCallManager.getInstance().getParamBuffer();
        strings.add("7");
        strings.add("1");
        NativeCallManager.getInstance().invokeNative(context, 3027, strings);
    }

    final void showConfigFailDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.device_config_fail));
        // With no cancel button and back disabled, the positive button's listener is the only way
        // out.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.device_config_wifi_error, ServerConfig.devicePrefix));
        dialog.setPositiveButton(getString(R.string.device_config_wifi_try), new DeviceConnectFinishListener(this));
        dialog.show();
    }

    /**
     * Shown when the user comes back from Wi-Fi settings on a network without the device prefix;
     * OK goes to the settings listener and Cancel to the dismiss listener.
     */
    private void showWifiErrorDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.device_config_wifi_error, ServerConfig.devicePrefix));
        dialog.setPositiveButton(getString(R.string.ok), new DeviceConnectWifiSettingsListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), new DeviceConnectDismissListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showExitDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.device_config_exit_connecting));
        dialog.setPositiveButton(getString(R.string.ok), new DeviceConnectCloseListener(this));
        // A null listener on Cancel leaves the connection running.
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * onMessage, its caller, is a network callback, so the success handling is posted to the UI
     * thread.
     */
    private void onDeviceAdded() {
        runOnUiThread(new DeviceConnectSuccessRunnable(this));
    }

    /**
     * Builds the dialog and registers its listeners only once; later calls just refresh the list
     * and show the dialog if it is hidden.
     */
    final void showApDialog() {
        if (apDialog == null) {
            apDialog = new WifiListDialog(this, ssidList);
            apDialog.build();
            apDialog.setPositiveButton(new DeviceConnectRetryListener(this));
            apDialog.setNegativeButton(new DeviceConnectExitListener(this));
            apDialog.setOnItemClickListener(new DeviceApItemClickListener(this));
        }

        apDialog.refresh();
        if (!apDialog.isShowing()) {
            apDialog.show();
        }
    }

    final void connectDevice() {
        RobotLog.info(TAG, "connectDevice");

        // The callback is registered before the check task starts, so an onApConfigMessage that
        // arrives during the check is not lost.
        BridgeService.setApConfigCallbackInterface(this);
        subscription = Observable.create(new DeviceConnectCheckTask(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DeviceConnectStateConsumer(this));
    }


    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_connect_button:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                // onResume reads this flag when the user returns from the settings screen.
                returnedFromWifiSettings = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.dispose();
        }
        active = false;
        // Passing null removes every pending message and callback, including the 90 second
        // timeout.
        timeoutHandler2.removeCallbacksAndMessages(null);

        // Unregisters this activity so BridgeService stops calling into a destroyed screen.
        BridgeService.setApConfigCallbackInterface(null);
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromWifiSettings) {
            // Cleared before the check, so later resumes such as returning from a dialog do not
            // repeat it.
            returnedFromWifiSettings = false;
            String ssid = wifiUtil.getWifiSsid();
            if (ssid.startsWith(ServerConfig.devicePrefix)) {
                connectDevice();
            } else {
                showWifiErrorDialog();
            }
        }
    }

    private void sendDeviceId(int deviceId) {
        // Sends the numeric id as a decimal string, through the same parameter-buffer pattern as
        // sendDeviceListCmd, with native command 2024.
        ArrayList<String> bufferList = NativeCallManager.getInstance().getParamBuffer();
        bufferList.add(deviceId + "");
        NativeCallManager.getInstance().invokeNative(context, 2024, bufferList);
    }


    /**
     * Interruptions are logged and the interrupt status is restored, so the caller can see that
     * the wait was cut short.
     */
    final void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            RobotLog.info(TAG, "Thread.sleep Exception : " + e);
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            RobotLog.info(TAG, "Thread.sleep Exception : " + e);
        }
    }

    final void gotoConnectError(int connectMode) {
        // Log upload comes first, then native AP mode is exited, so the failure record is sent
        // even though the screen then closes.
        LogUploadHandler.getInstance(context).uploadMessage(startTime, apConfigTime,
                deviceIdTime, userAddTime, connectStartTime, deviceSn, wifiUtil.getWifiSsid());

        NativeCaller.ApModeExit();
        Intent intent = new Intent(context, ActivityConnectError.class);
        // Passes the mode so the error screen knows which flow failed.
        intent.putExtra("connect_mode", connectMode);
        startActivity(intent);
        finish();
    }


    /**
     * Step values outside 1 to 4 change nothing. STEP4 reuses the step3 header image and only
     * marks the last stage done.
     */
    final void setConnectStep(int step) {
        switch (step) {
            case STEP1:
                connectingImage.setImageResource(R.drawable.connect_step1);
                sendingMessageImage.setImageResource(R.drawable.connect_loading);
                sendingMessageText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotation(sendingMessageImage);
                break;
            case STEP2:
                connectingImage.setImageResource(R.drawable.connect_step2);
                sendingMessageImage.clearAnimation();
                sendingMessageText.setTextColor(getResources().getColor(R.color.text_black));
                sendingMessageImage.setImageResource(R.drawable.connect_success);
                robotConnectWifiImage.setImageResource(R.drawable.connect_loading);
                robotConnectWifiText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotation(robotConnectWifiImage);
                break;
            case STEP3:
                connectingImage.setImageResource(R.drawable.connect_step3);
                robotConnectWifiImage.clearAnimation();
                robotConnectWifiText.setTextColor(getResources().getColor(R.color.text_black));
                robotConnectWifiImage.setImageResource(R.drawable.connect_success);
                robotConnectAppImage.setImageResource(R.drawable.connect_loading);
                robotConnectAppText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotation(robotConnectAppImage);
                break;
            case STEP4:
                connectingImage.setImageResource(R.drawable.connect_step3);
                robotConnectAppText.setTextColor(getResources().getColor(R.color.text_black));
                robotConnectAppImage.setImageResource(R.drawable.connect_success);
                robotConnectAppImage.clearAnimation();
                break;
            default:
                break;
        }

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_device_connect);
        setTitleText(getString(R.string.device_config_network));

        manualLayout = findViewById(R.id.device_connect_manually_layout);
        autoLayout = findViewById(R.id.device_connect_auto_layout);
        selectWifiImage = findViewById(R.id.device_connect_select_wifi_image);
        connectingImage = findViewById(R.id.device_connecting_image);
        sendingMessageImage = findViewById(R.id.device_sending_message_image);
        robotConnectWifiImage = findViewById(R.id.device_robot_connect_wifi_image);
        robotConnectAppImage = findViewById(R.id.device_robot_connect_app_image);
        sendingMessageText = findViewById(R.id.device_sending_message_text);
        robotConnectWifiText = findViewById(R.id.device_robot_connect_wifi_text);
        robotConnectAppText = findViewById(R.id.device_robot_connect_app_text);
        connectButton = findViewById(R.id.device_connect_button);
        connectingSsid = findViewById(R.id.device_connecting_ssid);
        currentSsidText = findViewById(R.id.device_current_ssid_text);

        wifiUtil = new NetworkHelper(context);
        // Recorded after the helper is created and before any mode logic runs.
        initialWifiState = wifiUtil.getCurrentNetworkId();

        Intent intent = getIntent();
        if (intent != null) {
            connectMode = intent.getIntExtra("connect_mode", CONNECT_MODE_AUTO);
        }

        if (connectMode == CONNECT_MODE_MANUALLY) {
            manualLayout.setVisibility(View.VISIBLE);
            // Only these two prefixes get a specific image; any other prefix keeps the layout's
            // default.
            if (ServerConfig.devicePrefix.equals("JX37-")) {
                selectWifiImage.setImageResource(R.drawable.connect_select_wifi_jx37);
            } else if (ServerConfig.devicePrefix.equals("JX59-")) {
                selectWifiImage.setImageResource(R.drawable.connect_select_wifi_jx59);
            }

            autoLayout.setVisibility(View.GONE);
            currentSsidText.setText(wifiUtil.getWifiSsid());
        } else {
            manualLayout.setVisibility(View.GONE);
            autoLayout.setVisibility(View.VISIBLE);
            // Auto mode shows stage one and starts scanning right away, with no user action.
            setConnectStep(STEP1);
            scanDeviceAp();
        }

    }

    @Override
    protected void initViews() {
        connectButton.setOnClickListener(this);
    }

    /**
     * Runs on an IO thread without storing the disposable, so onDestroy does not dispose this
     * chain.
     */
    private void startAddDevice(String deviceSn) {
        RobotLog.info(TAG, "startAddDevice : " + deviceSn);
        deviceIdReceived = false;
        Observable.create(new DeviceRegisterTask(this, deviceSn)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }


    void connectDeviceAp(String ap) {
        RobotLog.info(TAG, "connectDeviceAp : " + ap);
        // Each call queues another timeout message; all of them are removed only in onDestroy.
        timeoutHandler2.sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT);
        subscription = Observable.create(new WifiApConnectTask(this, ap))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DeviceConnectResultConsumer(this));
    }

    @Override
    public void onApConfigMessage(int what, String deviceSn) {
        RobotLog.info(TAG, "ApConfigMessage -> rs_cmd : " + what + "  data : " + deviceSn);
        // The serial goes into RuntimeState first because startAddDevice and the later onMessage
        // cases read it from there.
        RuntimeState.deviceSn = deviceSn;
        apConfigTime = System.currentTimeMillis();
        startAddDevice(RuntimeState.deviceSn);
        runOnUiThread(new DeviceConnectStep2Runnable(this));
    }


    @Override
    public void onMessage(int what, int arg1, String arg2, byte[] data, int length) {
        // The response field comes from BaseActivity and is read after the super call; when it is
        // null, the message is ignored.
        super.onMessage(what, arg1, arg2, data, length);
        RobotLog.info(TAG, "NetMessage rs_cmd = " + what);
        if (response == null) {
            return;
        }

        switch (what) {
            case RS_USER_ONLINE:
                RobotLog.info(TAG, "User Online !");
                break;

            case RS_DEV_GET_ID_BY_SN:
                if (response.getResult() == 0) {
                    JsonObject info = response.getInfo();
                    RobotLog.info(TAG, "DeviceGetIDBySn : " + info.toString());
                    int deviceID = info.get("deviceID").getAsInt();
                    RobotLog.info(TAG, "config_  ... NetMessage deviceID = " + deviceID);
                    // Only a positive id is accepted; 0 or a negative value leaves
                    // deviceIdReceived false.
                    if (deviceID > 0) {
                        RuntimeState.deviceId = deviceID;
                        deviceIdReceived = true;
                        deviceIdTime = System.currentTimeMillis();
                    }
                }
                break;

            case RS_DEV_CTRL_LOCK:
                if (response.getResult() == 0) {
                    RobotLog.info(TAG, "DeviceCtrlLock");
                    // A successful lock reply leads on to the user-add request, whose answer
                    // arrives as RS_USER_ADD_DEV.
                    NativeCaller.UserAddDevice(RuntimeState.deviceSn);
                    RuntimeState.flag = true;
                    active = false;

                    userAddTime = System.currentTimeMillis();
                    runOnUiThread(new DeviceConnectStep3Runnable(this));
                }
                break;

            case RS_USER_ADD_DEV:
                if (response.getResult() == 0) {
                    JsonObject info = response.getInfo();
                    RobotLog.info(TAG, "NetMessage: ============  " + info.toString());
                    // deviceSn is not read from the reply; it keeps the serial sent by the robot.
                    RuntimeState.deviceId = info.get("deviceID").getAsInt();
                    RuntimeState.deviceAlias = info.get("alias").getAsString();
                    RuntimeState.deviceVersion = info.get("version").getAsString();
                    RuntimeState.deviceCtrlVersion = info.get("ctrlversion").getAsString();
                    Device device = new Device();
                    device.setDevid(RuntimeState.deviceId);
                    device.setAlias(RuntimeState.deviceAlias);
                    device.setVersion(RuntimeState.deviceVersion);
                    device.setDevsn(RuntimeState.deviceSn);
                    device.setCtrlVersion(RuntimeState.deviceCtrlVersion);
                    RobotLog.info(TAG, "UserAddDevice -> device : " + device);

                    // Duplicate detection depends on Device.equals, so the same device is not
                    // listed twice in the shared list.
                    if (!BridgeService.sDevices.contains(device)) {
                        BridgeService.sDevices.add(device);
                    }
                    // The whole shared list is written under the key "deviceList", not just the
                    // new entry.
                    ObjectCache.serialize(BridgeService.sDevices, context, "deviceList");
                    sendDeviceId(RuntimeState.deviceId);
                    sendDeviceListCmd();
                    // Sends the time in epoch seconds and the zone offset converted from
                    // milliseconds to seconds. For example, UTC+8 gives 28800000 ms / 1000 =
                    // 28800.
                    NativeCaller.UserSetDeviceTime((int) (System.currentTimeMillis() / 1000),
                            TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000, true);
                    deviceAdded = true;
                    onDeviceAdded();
                } else {
                    // Each non-zero result sends the add request again; this branch keeps no retry
                    // count.
                    NativeCaller.UserAddDevice(RuntimeState.deviceSn);
                }
                break;
        }

    }

    void connectToAp(String apName, String password, String phoneNumber) {
        // the Wi-Fi password is not written to the log
        RobotLog.info(TAG, "initSocket  ssid ： " + apName + "，password : ******，AppCache.uid ： " +
                RuntimeState.userId + ", address : " + phoneNumber);
        // phoneNumber is used only in the log line, and the last native argument is an empty
        // string.
        NativeCaller.ApModeConnect(apName, password, RuntimeState.userId, "");
    }

    //设置图片的旋转动画
    private void startRotation(ImageView view) {
        // Rotates about the view's centre, with one turn every 2000 ms at constant speed. A repeat
        // count of -1 makes it spin until clearAnimation is called in setConnectStep.
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(2000L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(-1);
        view.startAnimation(animation);
    }
}
