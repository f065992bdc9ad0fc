/*
 * Collects the Wi-Fi network and password a robot should join and hands them, with the phone's
 * local IP and connect mode, to ActivityDeviceConnect. On Android 6.0 and later it first asks for
 * coarse location and then checks that GPS is on, with dialogs leading to app or location
 * settings. A connectivity receiver, registered in initViews and removed in onDestroy, switches
 * between connected and disconnected layouts and relabels the button, and onClick reads that label
 * to proceed or open Wi-Fi settings. The last SSID and password are kept in the appConfigue
 * preferences and refilled for the same network.
 */
package com.quadanex.cleanrobot.ui.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.NetworkHelper;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.log.RobotLog;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WIFI配置界面
 */
public class ActivityWifiConfig extends BaseActivity implements NetChangeBroadcast.NetStatusListener {

    /**
     * Only the first entry is requested and checked in onRequestPermissionsResult.
     */
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};

    private TextView ssidText, moreText;
    private EditText passwordEdit;
    private Button nextButton;
    private RelativeLayout connectLayout, disconnectLayout;
    /**
     * Dotted form of ipAddress, forwarded as sLocalIp.
     */
    private String localIp;
    private int ipAddress;
    private NetChangeBroadcast netChangeReceiver;
    /**
     * Read from the launching intent in initData, default 0, and forwarded unchanged.
     */
    private int connectMode = 0;

    private void startDeviceConnect() {
        String ssid = ssidText.getText().toString(); // ssid
        String password = passwordEdit.getText().toString().trim(); // 密码
        if (TextUtils.isEmpty(ssid)) { // 为空
            return;
        }
        // Saved before the Chinese-character check, so rejected input is still refilled next time
        // for the same SSID.
        SharedPreferencesUtils.putString(context, "appConfigue", "ssid", ssid);
        SharedPreferencesUtils.putString(context, "appConfigue", "password", password);

        if (containsChinese(ssid) || containsChinese(password)) { // 包含中文
            ToastUtils.getInstance(context).show(getString(R.string.device_chiese_wifi_name));
            return;
        }
        Intent intent = new Intent(this, ActivityDeviceConnect.class); // 设备点击“连接”并跳转相应界面
        intent.putExtra("ssid", ssid); // ssid
        intent.putExtra("password", password); // 密码
        intent.putExtra("sLocalIp", localIp); // 本地ip
        intent.putExtra("connect_mode", connectMode);
        startActivity(intent);
    }

    private void ensureGpsEnabled() {
        // Reached only once location permission is held; a disabled GPS provider opens the dialog.
        if (!isGpsEnabled()) {
            showGpsDialog();
        }
    }

    private void registerNetReceiver() {
        // The receiver is created once and reused; its listener is reattached on each call.
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeBroadcast();
        }
        netChangeReceiver.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, filter);
    }

    private void checkLocationPermission() {
        /**
         * Android 6.0 及以上必须动态申请定位权限
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this, locationPermissions[0]);
            if (permission == PackageManager.PERMISSION_DENIED) { // 是否拥有某权限
                // Request code 1 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, locationPermissions, 1);
            } else {
                ensureGpsEnabled();
            }
        }
    }

    // 提示开启GPS
    private void showGpsDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.device_enable_gps));
        // Not cancelable, so the user must choose either settings or cancel.
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.device_go_to_set), new WifiConfigLocationListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), new WifiConfigBackListener(this));
        dialog.show();
    }

    private void showPermissionDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.device_location_permission));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.ok), new WifiConfigActionListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), new WifiConfigCancelListener(this));
        dialog.show();
    }

    /**
     * Opens this app's system details page with request code 1, so returning lands in
     * onActivityResult and re-checks the permission.
     */
    final void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            RobotLog.error("ActivityWifiConfig", "startPermissionsActivity Exception : " + e);
        }
    }


    private void unregisterNetReceiver() {
        if (netChangeReceiver != null) {
            // The listener is cleared first so later status changes are not delivered to this
            // activity.
            netChangeReceiver.setListener(null);
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered; that case only logs.
            try { // Receiver not registered
                unregisterReceiver(netChangeReceiver);
            } catch (IllegalArgumentException e) {
                RobotLog.logExceptionWithMessage("ActivityWifiConfig", "unregisterReceiver Exception", e);
            }
        }
    }

    private void updateWifiInfo() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Returns with the fields unchanged when Wi-Fi is not connected; a null manager or
            // info throws and is logged below.
            if (!info.isConnected()) {
                return;
            }
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return;
            }
            NetworkHelper helper = new NetworkHelper(context);
            ipAddress = wifiInfo.getIpAddress();
            // Converts the integer address into dotted form for sLocalIp.
            localIp = NetworkHelper.intToIpAddress(ipAddress);
            String ssid = helper.getWifiSsid();
            RobotLog.info("ActivityWifiConfig", "config ssid = " + ssid + " sLocalIp = " + localIp);
            ssidText.setText(ssid);
            String oldssid = SharedPreferencesUtils.getString(context, "appConfigue", "ssid");
            String password = SharedPreferencesUtils.getString(context, "appConfigue", "password");
            // The saved password is restored only when the saved SSID matches the current one,
            // with the cursor placed after its last character; otherwise the field is cleared.
            if (oldssid != null && oldssid.equals(ssid)) {
                passwordEdit.setText(password);
                passwordEdit.setSelection(password.length());
            } else {
                passwordEdit.setText("");
            }
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityWifiConfig", "updateWifiInfo : ", e);
        }
    }

    public static boolean containsChinese(String content) {
        if (content.isEmpty()) {
            return false;
        }
        // Matches any character in the CJK range U+4E00 to U+9FA5, and find() needs only one:
        // "Home家" returns true, "Home" false.
        String regex = "[\\u4e00-\\u9fa5]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        return m.find();
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, not network location.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onNetStatusChanged(int newType) {
        RobotLog.info("ActivityWifiConfig", "onNetChange netType : " + newType);
        // Only type 2 shows the connected layout with the next label and reloads Wi-Fi info; any
        // other value shows the disconnected layout and the settings label.
        if (newType != 2) {
            connectLayout.setVisibility(View.INVISIBLE);
            disconnectLayout.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.device_wifi_settings));
        } else {
            connectLayout.setVisibility(View.VISIBLE);
            disconnectLayout.setVisibility(View.GONE);
            nextButton.setText(getString(R.string.next));
            updateWifiInfo(); // 获取wifi信息
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 returns from app settings; code 2 is handled by re-checking GPS.
        if (requestCode == 1) { // 设置界面返回
            checkLocationPermission(); // 照常申请权限
        } else if (requestCode == 2) { // GPS返回
            ensureGpsEnabled();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.wifi_config_button: { // 跳转下一个页面
                // The button's label, set by onNetStatusChanged, decides between connecting and
                // opening Wi-Fi settings.
                if (TextUtils.equals(getString(R.string.next), nextButton.getText().toString())) {
                    startDeviceConnect();
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)); // 手机wifi设置
                }
                break;
            }
            case R.id.wifi_config_more_text: {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)); // 手机wifi设置
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetReceiver();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RobotLog.info("ActivityWifiConfig", "onRequest -> requestCode : "
                + requestCode + ", permissions : " + Arrays.toString(permissions) + ", grantResults : " + Arrays.toString(grantResults));
        if (requestCode == 1) { // 定位申请的权限
            // Only the first permission and result are examined; empty arrays, as when a request
            // is interrupted, are ignored.
            if (permissions.length > 0 && grantResults.length > 0
                    && TextUtils.equals(permissions[0], locationPermissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Denial shows an explanation dialog instead of the GPS check.
                    showPermissionDialog();
                } else {
                    ensureGpsEnabled(); // 检查Gps
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the SSID and password each time the screen returns, such as from Wi-Fi
        // settings.
        updateWifiInfo(); // 连接wifi信息
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_wifi_config);

        setTitleById(R.string.device_config_network);
        connectLayout = findViewById(R.id.wifi_config_connect_layout);
        disconnectLayout = findViewById(R.id.wifi_config_disconnect_layout);
        ssidText = findViewById(R.id.wifi_config_ssid_edit); // wifi 名称
        passwordEdit = findViewById(R.id.wifi_config_password_edit);
        moreText = findViewById(R.id.wifi_config_more_text);
        nextButton = findViewById(R.id.wifi_config_button);
        // The permission flow starts as soon as the views are bound.
        checkLocationPermission();

        Intent intent = getIntent();
        if (intent != null) {
            connectMode = intent.getIntExtra("connect_mode", 0);
        }
    }

    @Override
    protected void initViews() {
        nextButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        // Registration here pairs with unregisterNetReceiver in onDestroy.
        registerNetReceiver();
    }
}
