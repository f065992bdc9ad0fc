/*
 * Shows the user's robots as swipeable pager pages with position dots, or an add-device prompt
 * when there are none, and routes to adding, help, the user menu and the home screen. On creation
 * it shows a loading dialog, starts an upgrade check thread and, once the native layer is online,
 * requests the list with native call 2012 while showing the cached copy. A 2012 reply is parsed by
 * syncDeviceList, cached, and passed through DeviceListApplyTask to applyDeviceList, which fills
 * BridgeService.sDevices and devices, picks the current device and posts DeviceListRefreshTask. A
 * 2027 reply runs the version check whose is_force flag onResume reads back.
 */
package com.quadanex.cleanrobot.ui.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.DevicePagerAdapter;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.VersionUtils;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表
 */
public class ActivityDeviceList extends BaseActivity {

    private TextView nameText;
    private ImageView userIcon, addIcon, helpIcon;
    private TextView refreshText;
    private Button addButton, enterButton;
    private RelativeLayout noDeviceLayout, deviceListLayout;
    private LinearLayout pointLayout;
    DevicePagerAdapter deviceAdapter;
    ViewPager viewPager;
    /**
     * Shared with deviceAdapter and the runnables in this package; applyDeviceList replaces its
     * contents in place rather than assigning a new list.
     */
    ArrayList<Device> devices;
    /**
     * Dot views rebuilt by updatePointViews, one per device.
     */
    private List<ImageView> pointViews;
    /**
     * Starts at -1, so the first entry into the home page after creation or recreate() sends
     * FirstStartDevice unless RuntimeState.deviceId is -1.
     */
    private int lastDeviceId = -1; // 上次进入主页面的设备id
    /**
     * Message 3 is the 10-second loading timeout from onCreate, removed when a 2012 reply arrives;
     * message 2 is posted when initDeviceList finds the native layer offline; message 1 carries
     * the is_force value from checkNewVersion in arg1.
     */
    Handler handler = new DeviceListUpgradeHandler(this);

    /**
     * 显示列表上的小圆点
     */
    public void updatePointViews() {
        // Old dots are cleared first, so with fewer than two devices the row ends up empty.
        pointLayout.removeAllViews();
        pointViews.clear();
        int deviceNum = devices.size(); // 设备数量
        if (deviceNum < 2) {
            return; // 有多个设备时才显示圆点
        }
        // For three devices where the second matches RuntimeState.deviceId, this yields
        // unselected, selected, unselected dots, each with equal left and right margins.
        for (int i = 0; i < deviceNum; i++) {
            ImageView imageView = new ImageView(this);
            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams params;
            // The dot whose device id equals RuntimeState.deviceId gets the selected background;
            // all others get the unselected one. Both use the same size.
            if (RuntimeState.deviceId == devices.get(i).getDevid()) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize)); // 设置小圆点的大小
                imageView.setBackgroundResource(R.drawable.shape_tip_selected); // 设置小圆点选中的背景
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected); // 设置小圆点未选择的背景
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
            }
            pointViews.add(imageView); // 将imageIview 添加到 views集合中
            params.leftMargin = margin;
            params.rightMargin = margin;
            pointLayout.addView(imageView, params);
        }
    }


    /**
     * 获取数据
     */
    void getDeviceList(Context context) {
        RobotLog.info("ActivityDeviceList", "getDeviceList");
        // The parameter list comes from NativeCallManager, and the retry count is appended to it
        // as a string before the call.
        ArrayList<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("" + ServerConfig.retryCount);
        // The reply arrives as type 2012 in handleNetJsonMessage, which runs syncDeviceList and
        // clears the loading timeout.
        NativeCallManager.getInstance().invokeNative(context, 2012, list);
    }

    /**
     * 获取最新版本信息
     */
    private void startSyncThread() {
        // Runs on a background thread so the upgrade check does not block onCreate.
        new Thread(new AppUpgradeChecker(this)).start();
    }

    /**
     * 检查最新版本
     */
    private void checkNewVersion() {
        try {
            // Any non-zero result leaves the stored is_force flag unchanged.
            if (response.getResult() != 0) {
                return;
            }
            String appVersion = response.getInfo().get("app_version").getAsString();
            int isForce = response.getInfo().get("is_force").getAsInt();
            // An empty version string also leaves is_force untouched.
            if (appVersion.isEmpty()) {
                return;
            }
            String currentVersion = VersionUtils.getVersionName(context); // 当前版本
            RobotLog.info("ActivityDeviceList", "getNewVersionInfo -> currentVersion : " + currentVersion + ", appVersion : " + appVersion);
            // Only a newer server version notifies the handler and stores is_force; an equal or
            // older one removes the key, so onResume stops showing the forced-update dialog.
            if (VersionUtils.compareLooseVersions(appVersion, currentVersion) > 0) {
                handler.sendMessage(handler.obtainMessage(1, isForce, 0));
                SharedPreferencesUtils.putInt(context, "cleanRobot", "is_force", isForce);
            } else {
                SharedPreferencesUtils.removeKey(context, "cleanRobot", "is_force", Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            // Missing or non-primitive app_version or is_force fields end here, with nothing
            // stored or sent.
            RobotLog.error("ActivityDeviceList", "");
        }
    }

    /**
     * 首次处理设备列表数据
     */
    final void initDeviceList() {
        // While offline, nothing is registered or requested; message 2 is posted half a second
        // later instead.
        if (!NativeCaller.NetOnlinetStatus()) { // 内部网络离线
            handler.sendEmptyMessageDelayed(2, 500); // 延时操作
            return;
        }
        // Registered before getDeviceList, so this activity is the BridgeService callback by the
        // time the request goes out.
        BridgeService.setMessageCallbackInterface(this); // 回调函数
        RobotLog.warn("ActivityDeviceList", "NetOnlineStatus : " + NativeCaller.NetOnlinetStatus());

        getDeviceList(context); // 获取设备列表

        // The cached copy is applied after the request is sent, so it is what the user sees until
        // the 2012 reply replaces it; with no cache, the list stays as seeded in initData.
        try { // 先展示本地缓存的设备列表
            Object o = ObjectCache.deserialize(context, "deviceList"); // 读取缓存的设备列表
            if (o == null) {
                return;
            }
            // The cache is written by syncDeviceList under the same key; a cast or read failure
            // only logs.
            ArrayList<Device> list = (ArrayList<Device>) o;
            applyDeviceList(list);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityDeviceList", "derializeObject Exception", e);
        }
    }

    // 删除设备
    final void showDeleteDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.device_delete_tip));
        dialog.setPositiveButton(getString(R.string.ok), new DeviceListShareClickListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    // 提示有新版本
    final void showNewVersionDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.setting_has_new_version));
        dialog.setPositiveButton(getString(R.string.ok), new DeviceListNavListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    // 版本强制升级
    final void showForceUpdateDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.setting_has_new_version));
        // Not cancelable and given no negative button, so the positive action is the only way
        // forward.
        dialog.setCancelable(false);
        dialog.setPositiveButtonWithDismiss(getString(R.string.ok), new DeviceListAddListener(this), false);
        dialog.show();
    }

    // 提示客户端升级
    private void showUpgradeAppDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.device_upgrade_app));
        dialog.setPositiveButton(getString(R.string.ok), new DeviceListBackClickListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    // 提示机器人升级
    private void showUpgradeRobotDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.device_upgrade_robot));
        dialog.setPositiveButton(getString(R.string.ok), new DeviceListClickListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    // 退出登录处理
    private void logout() {
        // The stored user and the native user info are blanked before returning to login with
        // FLAG_ACTIVITY_CLEAR_TOP, and finish() removes this activity too.
        SharedPreferencesUtils.putString(context, "user_info", "user", ""); // 删除用户账号
        NativeCaller.SetUserInfo(0, ""); // 清空机器人的用户账号
        Intent intent = new Intent(context, ActivityLogin.class); // 返回到登录界面
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 更新状态
     */
    final void updateEmptyState() {
        // The empty branch shows the add prompt and help icon; the non-empty branch shows the
        // pager and add icon and rebuilds the dots.
        if (devices.size() <= 0) { // 当设备列表为空时
            nameText.setText(getString(R.string.device_add));
            noDeviceLayout.setVisibility(View.VISIBLE);
            helpIcon.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
            addIcon.setVisibility(View.GONE);
        } else { // 当设备列表不为空时
            nameText.setText(getString(R.string.device_list));
            noDeviceLayout.setVisibility(View.GONE);
            helpIcon.setVisibility(View.GONE);
            deviceListLayout.setVisibility(View.VISIBLE);
            addIcon.setVisibility(View.VISIBLE);
            updatePointViews(); // 显示底部的小圆点
        }
    }

    /**
     * 刷新列表页面
     */
    private void refreshListOnUi() {
        // Type 2014 replies end here; the runnable is posted to the UI thread.
        runOnUiThread(new DeviceDeleteResultRunnable(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_list_add:
            case R.id.device_list_add_button: // 添加设备
                startActivity(new Intent(context, ActivityDeviceType.class));
                break;
            case R.id.device_list_help: // 帮助页面
                startActivity(new Intent(context, ActivityConfigGuide.class));
                break;
            case R.id.device_list_user: // 进入个人中心页面
                startActivityForResult(new Intent(context, ActivityMenu.class), 1);
                break;
            case R.id.device_list_refresh_text: // 刷新
                getDeviceList(ActivityDeviceList.this);
                break;
            case R.id.device_list_enter_button: { // 进入主页
                // Compares the robot's control version with the app's protocol version: only an
                // exact match opens the home screen, a positive result prompts for an app upgrade
                // and a negative one for a robot upgrade.
                int result = VersionUtils.compareVersions(RuntimeState.deviceCtrlVersion, ServerConfig.protocolVersion);
                if (result > 0) { // 提示用户升级安卓App
                    showUpgradeAppDialog();
                } else if (result < 0) { // 提示用户升级机器人
                    showUpgradeRobotDialog();
                } else {
                    Intent intent = new Intent(context, ActivityHome.class); // 进入设备页面的主页
                    // FirstStartDevice is sent only when the selected device differs from the last
                    // one entered, so re-entering the same device omits the extra.
                    if (lastDeviceId != RuntimeState.deviceId) { // 首次启动的设备
                        lastDeviceId = RuntimeState.deviceId;
                        intent.putExtra("FirstStartDevice", true); // 将FirstStartDevice为true传递给ActivityHome.java
                    }
                    startActivity(intent);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog and timeout are set up before the request, so a reply handled in
        // handleNetJsonMessage can dismiss and cancel them.
        showLoadingDialog();
        // Message 3 fires after 10 seconds unless a 2012 reply removes it first.
        handler.sendEmptyMessageDelayed(3, 10000); // 超时处理
        startSyncThread();
        initDeviceList(); // 首次进入
    }

    @Override
    protected void onResume() {
        super.onResume();

        RuntimeState.flag = false;

        // is_force is stored by checkNewVersion; a value of 1 shows the forced-update dialog on
        // every resume until a check finds no newer version and removes the key.
        if (SharedPreferencesUtils.getInt(context, "cleanRobot", "is_force", 0) == 1) { // 是否需要升级
            showForceUpdateDialog(); // 提示更新
        }

        /*实时更新更换机器人名字后设备列表的更新*/
        if (SharedPreferencesUtils.getBoolean(ActivityDeviceList.this, "robot_device_list", "robot_device_name", false)) {
            // The rename flag is cleared right after requesting, so the list is re-requested only
            // once per rename.
            getDeviceList(ActivityDeviceList.this);
            SharedPreferencesUtils.putBoolean(ActivityDeviceList.this, "robot_device_list", "robot_device_name", false);
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_device_list);
        noDeviceLayout = findViewById(R.id.device_list_none_layout); // 无设备界面
        deviceListLayout = findViewById(R.id.device_list_layout); // 有设备界面
        pointLayout = findViewById(R.id.device_list_point_layout);
        nameText = findViewById(R.id.device_list_name);
        userIcon = findViewById(R.id.device_list_user); // 个人中心
        addIcon = findViewById(R.id.device_list_add); // 添加设备
        helpIcon = findViewById(R.id.device_list_help); // 帮助
        addButton = findViewById(R.id.device_list_add_button); // 添加设备
        enterButton = findViewById(R.id.device_list_enter_button);
        viewPager = findViewById(R.id.device_list_view_pager);
        refreshText = findViewById(R.id.device_list_refresh_text);

        // 初始化数据
        pointViews = new ArrayList<>(); // 展示点视图list
        devices = new ArrayList<>();
        // Seeded from the global list so the pager has content before any reply or cache read.
        devices.addAll(BridgeService.sDevices);

        // 设置适配器
        deviceAdapter = new DevicePagerAdapter(this, devices);
        deviceAdapter.setOnDeviceDeleteListener(new DeviceListRefreshAdapter(this));
        viewPager.setAdapter(deviceAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3); // 缓存页面数量
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.device_page_margin);
        // A negative margin makes neighbouring pages overlap the current one by pageMargin pixels.
        viewPager.setPageMargin(-pageMargin);

        // Underlines the refresh label and smooths its text.
        refreshText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        refreshText.getPaint().setAntiAlias(true);

        // 空布局类型
        updateEmptyState();
    }

    @Override
    protected void initViews() {
        userIcon.setOnClickListener(this); // 设置菜单
        addIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new DeviceListPageChangeListener(this)); // 页面监听

    }

    @Override
    public void onBackPressed() {
        // Back sends the app to the launcher instead of finishing, so this activity stays on the
        // stack; a failed launch only logs.
        try { // 到后台
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityDeviceList", "startActivity CATEGORY_HOME", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        RobotLog.info("ActivityDeviceList", "onActivityResult -> requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Activity.RESULT_OK (-1) rebuilds the activity, which also resets lastDeviceId to -1;
        // resultCode 1, equal to Activity.RESULT_FIRST_USER, logs the user out. The request code
        // is not checked.
        if (resultCode == Activity.RESULT_OK) { // 重新初始化
            recreate();
        } else if (resultCode == 1) { // 退出登录
            logout();
        }
    }

    protected void syncDeviceList() {
        RobotLog.info("ActivityDeviceList", "syncDeviceList");
        // A failed request returns before the cache or views change.
        if (response.getResult() != 0) { // get device list error
            return;
        }

        ArrayList<Device> newDevices = new ArrayList<>();
        // Elements parsed before a failing one are kept: if the third element throws, the first
        // two are still cached and applied.
        try { // 解析设备列表的Json数据
            JsonArray devList = response.getInfo().getAsJsonArray("devlist");
            // Without a devlist array the empty list is cached and applied, switching the screen
            // to its no-device state.
            if (devList != null) {
                for (JsonElement jsonElement : devList) {
                    JsonObject object = jsonElement.getAsJsonObject();
                    Device dev = new Gson().fromJson(object, Device.class);
                    newDevices.add(dev);
                }
            }
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityDeviceList", "syncDeviceList Exception :", e);
        }

        ObjectCache.serialize(newDevices, context, "deviceList"); // 设备列表缓存
        // Applied on the UI thread since applyDeviceList touches views and shared lists.
        runOnUiThread(new DeviceListApplyTask(this, newDevices)); // ui-thread refresh devices list view
    }

    void applyDeviceList(ArrayList<Device> list) {
        // The global list and this activity's list receive the same contents in the same order.
        BridgeService.sDevices.clear();
        BridgeService.sDevices.addAll(list); // 全局设备列表更新

        devices.clear(); // 当前设备列表更新
        devices.addAll(list);

        if (list != null && list.size() > 0) {  // show the device that is now defualt device
            boolean hasDefault = false;
            for (Device device : devices) {   // 遍历列表
                setDeviceImage(device);
                // Each device marked with default id 1 is passed to setCurrentDevice, in list
                // order.
                if (device.getDefaultID() == 1) {
                    setCurrentDevice(device);
                    hasDefault = true;
                }
            }
            // If none is marked, the first device is marked and made current, so the refresh task
            // opens the pager on page 0.
            if (!hasDefault) {
                Device device = devices.get(0);
                device.setDefaultID(1);
                setCurrentDevice(device);
            }
        }
        // When already on the UI thread, as when called from DeviceListApplyTask, runOnUiThread
        // runs the refresh at once.
        runOnUiThread(new DeviceListRefreshTask(this)); // ui-thread refresh devices list view
    }

    private void setDeviceImage(Device device) {
        int imageId = R.drawable.device_list_default_black_jx37;
        device.getDeviceType();
        String sn = device.getDevsn();
        // Serial numbers starting with this prefix get the pink image; all others, including empty
        // or null serials, keep the black default.
        if (!TextUtils.isEmpty(sn) && sn.startsWith("J902F3006")) {
            imageId = R.drawable.device_list_default_pink_jx59;
        }
        device.setImageRes(imageId);
    }

    @Override
    public void handleNetJsonMessage(int type, String json) {
        super.handleNetJsonMessage(type, json);
        // The inherited response is checked before any case runs.
        if (response == null) {
            return;
        }
        switch (type) {
            case 2012: // 本地更新最新设备
                syncDeviceList();
                // The timeout is cancelled and the loader dismissed only here, so the loading
                // dialog stays until the first list reply or the 10-second timeout.
                handler.removeMessages(3); // 移除超时消息
                dismissLoadingDialog();
                break;
            case 2014:
                refreshListOnUi(); // refresh device list
                break;
            case 2027:
                // checkNewVersion checks the result again itself.
                if (response.getResult() == 0) {  // 检查新版本
                    checkNewVersion();
                }
                break;
            default:
                break;
        }
    }
}
