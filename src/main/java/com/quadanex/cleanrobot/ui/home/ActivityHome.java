package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.EditableMapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.guide.VirtualGuideActivity;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.MemoryMapCacheUtil;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.mivevo.animation.RobotMapView;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.codec.RobotMapApi;
import com.mivevo.log.RobotLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The listener interfaces are how mapApi reports map lists, clean plans and room events back to
 * this screen; initMapController registers this instance for all three, and registerNetReceiver
 * registers it for network changes.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetStatusListener,
        RobotMapApi.RobotMapListener, RobotMapApi.CleanPlanListener, RobotMapView.RoomListener {

    private LinearLayout cleanLayout;           // 开始
    private LinearLayout cleanInfoLayout;       // 清扫信息栏
    /**
     * Set by clickAreaCleanButton when the user asks to edit areas. Statuses 31 and 35 in
     * onWorkStatusChanged consume it: they clear it and open the edit layout instead of the plain
     * area controls.
     */
    boolean mAreaEditing;
    private LinearLayout powerModeLayout;       // 功率
    private LinearLayout editWallLayout;        // 虚拟墙编辑栏
    /**
     * Set when showWarnStatus receives 2109. toggleTwiceClean reads it to decide whether switching
     * twice-clean off asks for confirmation first or sends sendVoiceMode(false) straight away.
     */
    boolean mPowerSeekEnabled;
    private LinearLayout moreLayout;            // 更多
    private LinearLayout areaWallAddLayout;     // 添加区域电子墙
    /**
     * Set by warning 2108 and cleared by resetRobotCheckState; while true, updateControlVisibility
     * keeps the wall button hidden.
     */
    private boolean mRelocalizing;
    private ImageView chargeImage;
    private LinearLayout lineWallAddLayout;     // 添加点电子墙
    /**
     * Set by warning 2110 and cleared by resetRobotCheckState; like mRelocalizing, it hides the
     * wall button while set.
     */
    private boolean mSelfChecking;
    ImageView planImage;
    private TextView saveText;                  // 保存按钮
    /**
     * Name of the selected memory map, refreshed by updateMapView only when selectedMapIndex is in
     * range. The 3520 reply clears it on a pending map switch, and the 3506 reply passes it to
     * startCleanPlanActivity.
     */
    String mMapName;
    private ImageView cleanImage;
    private LinearLayout controlLayout;         // 控制区
    /**
     * Quiet-period bounds are minutes after midnight; applyDeviceSettings reads them from
     * preferences and formats them into quietTimeText.
     */
    private int quietStartMinute;
    private ImageView powerModeImage;
    LinearLayout editLayout;                    // 编辑区
    private int quietEndMinute;
    private ImageView moreImage;
    private LinearLayout saveLayout;            // 保存
    private String quietTimeText;
    private TextView chargeText;
    private LinearLayout addLayout;             // 添加
    /**
     * Compared with 2 in the 3506 reply handler; only that value opens the plan editor after a
     * successful reply.
     */
    private int mPlanAction;
    private TextView planText;
    private ImageView addImage;
    /**
     * Read from the launching intent; applyDeviceSettings clears it the first time it shows the
     * firmware dialog, so the dialog appears at most once per activity instance.
     */
    private boolean mFirstStartDevice;
    private TextView cleanText;
    Switch voiceSwitch;
    /**
     * Set before a map selection whose global map push (4016) should be acted on;
     * handleBinaryMessage only dismisses loading and posts the plan task for 4016 while this is
     * true, then clears it.
     */
    boolean mWaitingGlobalMap;
    private TextView powerModeText;
    RelativeLayout errorLayout;                 // 故障栏
    /**
     * Checked and cleared by the 3520 reply: when true, that reply waits for a new global map
     * rather than finishing at once.
     */
    boolean mMapSwitchPending;
    private TextView moreText;
    private TextView errorTitleText;            // 故障标题
    private ImageView newVersionImage;
    private TextView errorSummaryText;          // 故障描述
    private ImageView titleBackImage;
    private ImageView errorNextImage;           // 故障查看下一步按钮
    /**
     * Room IDs the user has selected on the map, kept by onRoomStateChanged and sent by
     * startRoomClean. Being a set, selecting a room twice keeps one entry.
     */
    Set<Byte> mSelectRoomSet;
    private ImageView settingImage;
    TextView dialogCleanAllText;
    private RelativeLayout mapTextLayout;
    private SeekBar powerSeekBar;
    /**
     * Built once by showSaveMapDialog and reused afterwards; its buttons are rebound each time it
     * is shown.
     */
    RobotDialog mSaveMapDialog;
    TextView mapText;                           // 地图名称
    private SeekBar waterSeekBar;
    private TextView titleText;
    private ModeAdapter modeAdapter;
    /**
     * Replacement entry that updateButtonMode writes into modeList position 1 (scrubbing); the
     * same object is reused on every dust-box update.
     */
    ModeInfo mScrubbingModeInfo;
    TextView timeText;                          // 清扫时间
    EditableMapListAdapter mapListAdapter;
    private TextView batteryText;               // 电池电量
    CleanPlanListAdapter roomListAdapter;
    TextView areaNumText;                       // 清扫面积
    private Dialog moreDialog;
    private FrameLayout mapContainer;           // 地图容器
    private Dialog powerModeDialog;             // 功率调节对话框
    /**
     * Charge state from the latest successful 3500 reply; updateChargeButton uses it to end room
     * selection when the robot is idle and charging.
     */
    int mChargeStatus;
    RelativeLayout warnLayout;                  // 提示栏
    Dialog mapManageDialog;
    boolean mShowSaveDialog;
    boolean mMapCreateSuccess;
    private ImageView warnImage;                // 提示图标
    Dialog mapListDialog;
    TextView warnTipText;                       // 提示文字
    Dialog roomListDialog;
    private Button warnButton;                  // 提示按钮
    Dialog roomCleanDialog;
    private RelativeLayout rightControlLayout;  // 右侧控制栏
    RobotDialog mTipDialog;
    private RelativeLayout areaLayout;          // 区域清扫
    private RelativeLayout powerAdjustLayout;
    private RelativeLayout spotLayout;          // 拓展清扫
    private RelativeLayout waterAdjustLayout;
    private RelativeLayout wallLayout;          // 添加电子墙
    private LinearLayout powerTextLayout;
    private RelativeLayout areaEditLayout;      // 添加区域
    private LinearLayout waterTextLayout;
    private LinearLayout pointLayout;
    /**
     * Repeating timer and task created by startTimeoutTimer; cancelTimeoutTimer cancels and nulls
     * both, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer mTimer;
    ViewPager mapViewPager;                     // 地图列表
    private TimerTask mTimerTask;
    MapManagePagerAdapter mapPagerAdapter;
    /**
     * Status timer cancelled by cancelStatusTimer when replies 3010, 3011, 3013 or 3041 report
     * success.
     */
    private Timer mStatusTimer;
    private ImageLoader imageLoader;
    private TimerTask mStatusTimerTask;
    /**
     * Map entries used by the edit and enable map buttons with selectedMapIndex, and updated with
     * task IDs by parseRecordInfo.
     */
    List<CleanPlanInfo.MapInfo> mMapInfoList;
    RobotMapApi mapApi;
    private NetChangeBroadcast netChangeReceiver;
    int mCurrentMapId;
    /**
     * Grid entries of the "more" dialog, shared with modeAdapter; enabling an entry shows it as
     * the current mode once the adapter is notified.
     */
    List<ModeInfo> modeList;
    private RelativeLayout mapDropLayout;       // 收起列表按钮
    private List<ModeInfo> powerModeList;
    private RelativeLayout noMapLayout;
    private List<ModeInfo> waterModeList;
    private RelativeLayout mapTitleLayout;      // 地图标题
    /**
     * Mode key to grid position, built by initPointMap. updateModeSelection looks a mode up here,
     * and onModeSelected searches it in reverse.
     */
    Map<Integer, Integer> modeIndexMap;
    private TextView mapNameText;               // 地图名称
    private ImageView mapAddImage;
    private ImageView mapLineImage;
    private ImageView mapDeleteImage;
    /**
     * First parameter of command 3044: setCleanPreference sets 1, sendVoiceMode sets 2.
     */
    private int cleanPreferenceFlag;
    private Button mapEnableButton;             // 新建地图
    private Button mapEditButton;               // 编辑地图
    private ImageView areaImage;
    private ImageView spotImage;
    private ImageView wallImage;
    /**
     * Set when entering an editor interrupted a running clean; restoreModeAfterEdit and
     * onBackPressed call startClean again when it is true.
     */
    boolean resumeCleanAfterEdit;
    private LinearLayout chargeLayout;          // 充电
    private ImageView areaEditImage;
    /**
     * Mirrors the stored voiceMode preference (1 means on) and drives voiceSwitch's checked state.
     */
    private boolean mVoiceEnabled;
    private LinearLayout planLayout;            // 计划
    private ImageView mapLocationImage;
    /**
     * Set true by warning 2105 and false by warning 2103.
     */
    private boolean mChargeFinished;

    // 工作状态
    private final int STATUS_NONE = -1;
    /**
     * Device work status codes. The handlers compare currentWorkStatus and the reported status
     * with these same numbers written as literals; for example onWorkStatusChanged treats 30 as
     * the running area clean and 31 as its paused form.
     */
    private final int STATUS_IDLE = 0;
    private final int STATUS_CLEAN = 1;
    private final int STATUS_MANUAL = 2;
    private final int STATUS_PAUSE = 4;
    private final int STATUS_CHARGING = 5;
    private final int STATUS_SPOT_CLEAN = 6;
    private final int STATUS_SPOT_MOVE = 7;
    private final int STATUS_SPOT_PAUSE = 9;
    private final int STATUS_GO_HOME = 10;
    private final int STATUS_GO_HOME_LOCKED = 11;
    private final int STATUS_DOCK_CHARGING = 12;
    private final int STATUS_CHARGE_WAIT = 13;
    private final int STATUS_SPOT_IDLE = 14;
    private final int STATUS_SPIRAL_CLEAN = 20;
    private final int STATUS_SPIRAL_CHARGING = 21;
    private final int STATUS_EDGE_CLEAN = 25;
    private final int STATUS_EDGE_GO_HOME = 26;
    private final int STATUS_EDGE_PAUSE = 27;
    private final int STATUS_EDGE_GO_HOME_PAUSE = 28;
    private final int STATUS_AREA_CLEAN = 30;
    private final int STATUS_AREA_PAUSE = 31;
    private final int STATUS_AREA_CHARGING = 32;
    private final int STATUS_AREA_GO_HOME = 33;
    private final int STATUS_AREA_IDLE = 35;
    private final int STATUS_SCRUB_CLEAN = 36;
    private final int STATUS_SCRUB_PAUSE = 37;
    private final int STATUS_SCRUB_GO_HOME = 38;
    private final int STATUS_SCRUB_GO_HOME_PAUSE = 39;
    private final int STATUS_EDIT_IDLE = 45;
    private final int STATUS_WALL_EDIT = 46;
    private final int STATUS_EDIT_PAUSE = 47;
    private final int STATUS_EDIT_DONE = 48;

    // 充电按钮状态
    private final int CHARGE_BTN_CHARGING = 0;
    /**
     * Values for updateChargeButton: 0 and 3 show recharge, 1 shows cancel charge, 2 shows pause,
     * and 4 resolves to 3 or 0 from autoCleanState.
     */
    private final int CHARGE_BTN_STOP_CHARGING = 1;
    private final int CHARGE_BTN_PAUSE = 2;
    private final int CHARGE_BTN_AUTO = 3;
    private final int CHARGE_BTN_TASK = 4;
    private final int CHARGE_BTN_LOG = 5;

    // 清扫按钮状态
    private final int CLEAN_BTN_START_CLEAN = 0;
    /**
     * Values for updateStartButton; the value is also stored in playState, which clickCleanButton
     * reads to choose start, pause or stop.
     */
    private final int CLEAN_BTN_STOP = 1;
    private final int CLEAN_BTN_PAUSE = 2;
    private final int CLEAN_BTN_STOP_CLEANING = 3;
    private final int CLEAN_BTN_STOP_AREA_CLEAN = 4;

    // 添加按钮位置
    private final int ADD_POSITION_DEFAULT = 0;
    /**
     * Position argument passed to clickAddButton by the add, area-wall-add and line-wall-add
     * buttons.
     */
    private final int ADD_POSITION_AREA_WALL = 1;
    private final int ADD_POSITION_LINE_WALL = 2;

    /**
     * -1 means no status is known yet. onResume, onDestroy, entry into spot or area mode, faults
     * 521 to 523 and a successful 3041 reply all reset it.
     */
    int currentWorkStatus = -1;
    /**
     * When 1, wall editing is refused and charge button state 4 resolves to 3 instead of 0.
     */
    int autoCleanState = -1;        // 自动清扫状态
    /**
     * Screen mode; 11 is the auto mode that onWorkStatusChanged falls back to. Room variants 16
     * and 17 exist only while a room selection was made in mode 10.
     */
    int currentMode = 11;
    /**
     * Mode to return to after wall editing (mode 13); clickWallCleanButton saves it and
     * restoreModeAfterEdit restores it.
     */
    private int previousMode = 11;
    /**
     * Index of the selected map, used across mMemoryMapList, mMapInfoList and mapListAdapter's
     * list; updateMapView and clickPlanButton set it.
     */
    int selectedMapIndex = 0;
    /**
     * Area-related buttons (spot, area, room) require this to be 1 from the last status sync; any
     * other value shows a "complete a clean first" toast.
     */
    int areaCleanFlag = -1;
    /**
     * clickChargeButton ignores taps while this holds 2101, 2103, 2105 or 2106.
     */
    private int chargeCodeValue = -1;
    /**
     * Reset to 0 by cancelTimeoutTimer whenever a running timer is cancelled.
     */
    private int timeoutCount = 0;
    private int mPowerMode = 1;
    /**
     * Device ID seen at creation or last resume; onResume compares it with RuntimeState.deviceId
     * to detect a device change.
     */
    private int lastDeviceId = -1;
    /**
     * Last value given to updateStartButton: 0 start, 1 stop, 2 pause.
     */
    private int playState = 0;
    /**
     * Last fault shown by showFaultInfo; openErrorActivity passes it on as the "faultCode" extra.
     */
    private int faultCode = -1;
    /**
     * Set by clickPlanButton just before it requests all global maps.
     */
    boolean mMapListLoading = false;
    /**
     * Backing list of mapPagerAdapter, which receives this same object; it is updated in place
     * with clear and addAll so the pager sees the change after notifyDataSetChanged.
     */
    List<MemoryMap> mMemoryMapList = new ArrayList<>();
    private boolean mPendingFlag = false;
    /**
     * Dust box type from the last status sync. updateButtonMode uses it to enable scrubbing, power
     * and water controls, and onModeSelected refuses scrubbing while it is 0 or 1.
     */
    int mDustBoxTypeValue = 0;
    /**
     * Message 0 is posted with a 10 s delay when a command needs a reply, and replies remove it;
     * 4015 removes message 1, and handleTextMessage sends message 2 after caching a bitmap.
     */
    WeakHandler mTimeoutHandler = new WeakHandler(new HomeMessageHandler(this));
    private int pendingMapId = -1;
    /**
     * Status most recently passed to onWorkStatusChanged; updateChargeButton reads it to
     * special-case idle (0) and charging (5).
     */
    private int lastWorkState = -1;
    /**
     * Makes clickPlanButton derive selectedMapIndex from the current map only on its first call.
     */
    private boolean mapIndexInitialized = false;
    /**
     * Marks that a failed history request (3005) has already been retried once.
     */
    private boolean historyRetried = false;

    /**
     * Normal control bar for auto mode; it differs from showIdleControls only by showing
     * areaLayout. onWorkStatusChanged calls it after showWallControlMode on status 0, so its
     * visibility settings are the ones that remain.
     */
    private void showControlPanel() {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        rightControlLayout.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.VISIBLE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);
        mapApi.setCleanModeEdit(currentMode, false);
        // Runs after wallLayout was made visible so it can hide it again for idle statuses,
        // auto-clean, self-check or relocalization.
        updateControlVisibility();
        updateTitleForMode(currentMode);
        runOnUiShowStatus(9, 0);
    }

    /**
     * Flags that the save-map prompt is up, then shows a single cached dialog; the finishing and
     * showing checks stop a second copy and avoid showing a window for an activity that is going
     * away.
     */
    final void showSaveMapDialog() {
        mShowSaveDialog = true;
        RobotLog.debug("showSaveMapDialog : ", "" + currentMode);
        if (mSaveMapDialog == null) {
            RobotDialog newDialog = new RobotDialog(this);
            newDialog.build();
            mSaveMapDialog = newDialog;
        }
        RobotDialog dialog = mSaveMapDialog;
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.home_map_save_map_tip));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.ok), new WaitingMapsOnClick(this));
        dialog.setNegativeButton(getString(R.string.cancel), new WaitingMapsOffClick(this));
        if (!isFinishing() && !mSaveMapDialog.isShowing()) {
            mSaveMapDialog.show();
        }
    }

    /**
     * Confirms leaving an editor that still holds unsaved shapes; in area mode (4) the message
     * names areas, in any other mode it names walls.
     */
    private void showSaveWallTipDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        String tip = currentMode == 4 ? getString(R.string.home_save_area_tip)
                : getString(R.string.home_save_wall_tip);
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(tip);
        dialog.setPositiveButton(getString(R.string.ok), new HomeEditClickListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), new HomeRoomClickListener(this));
        dialog.show();
    }

    /**
     * Same layout as showIdleControls but with map editing turned on in mapApi, and the spot
     * detect listener attached so the user can place a spot target.
     */
    private void showEditSaveControls() {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        rightControlLayout.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);
        mapApi.setCleanModeEdit(currentMode, true);
        updateControlVisibility();
        updateTitleForMode(currentMode);
        runOnUiShowStatus(9, 0);
        setOnAreaCallback();
    }

    /**
     * 电子墙编辑后显示
     */
    private void showWallEditControls() {
        // Reverses the wall-editing layout from showEditMode: the edit bars go, the clean info,
        // location and settings views return, and the save text hides.
        editLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        editWallLayout.setVisibility(View.GONE);
        cleanInfoLayout.setVisibility(View.VISIBLE);
        mapLocationImage.setVisibility(View.VISIBLE);
        settingImage.setVisibility(View.VISIBLE);
        saveText.setVisibility(View.GONE);
    }

    /**
     * Idle or running layout: bottom controls and right column shown, area selector hidden, map
     * editing off, wall button left to updateControlVisibility.
     */
    final void showIdleControls() {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        rightControlLayout.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);
        mapApi.setCleanModeEdit(currentMode, false);
        updateControlVisibility();
        updateTitleForMode(currentMode);
        runOnUiShowStatus(9, 0);
    }

    /**
     * Opens the fault details screen for the fault stored by showFaultInfo.
     */
    private void openErrorActivity() {
        Intent faultIntent = new Intent(context, ActivityError.class);
        faultIntent.putExtra("faultCode", faultCode);
        startActivity(faultIntent);
    }

    private void openHistoryActivity() {
        startActivity(new Intent(context, ActivityHistory.class));
    }

    /**
     * Parameters are filled in order from a fresh getParamBuffer call: device ID, then "1", for
     * command 3046.
     */
    private void exploreClean() {
        List<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("" + RuntimeState.deviceId);
        list.add("1");
        NativeCallManager.getInstance().invokeNative(context, 3046, list);
    }

    /**
     * Sends command 3040 with a single "1" parameter; the device ID is not included here.
     */
    private void findRobot() {
        List<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("1");
        NativeCallManager.getInstance().invokeNative(context, 3040, list);
    }

    /**
     * The plan list gets map and plan IDs only when mapApi already holds plan info; otherwise it
     * opens with no extras.
     */
    private void openPlanListActivity() {
        Intent b = new Intent(context, ActivityPlanList.class);
        CleanPlanInfo cleanPlanInfo = mapApi.getCleanPlanInfo();
        if (cleanPlanInfo != null) {
            b.putExtra("MapId", cleanPlanInfo.getMapHeadId());
            b.putExtra("PlanId", cleanPlanInfo.getCurrentCleanPlanId());
        }
        startActivity(b);
    }

    /**
     * 同步服务器数据
     */
    private void syncDeviceStatus() {
        // Reads the shared response from the last JSON reply. Every key except waterlevel is
        // required: a missing one throws and the outer catch abandons the whole update, including
        // keys whose values are not kept. Key spellings must match the reply exactly.
        if (response.getResult() != 0) {
            return;
        }
        try {
            RobotLog.error("ActivityHome", " status =" + response.getInfo());
            areaCleanFlag = response.getInfo().get("areaCleanFlag").getAsInt();
            int cleanTime = response.getInfo().get("cleanTime").getAsInt();
            int battery = response.getInfo().get("battary").getAsInt();
            int cleanSize = response.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = response.getInfo().get("chargeStatus").getAsInt();
            int workStatus = response.getInfo().get("workMode").getAsInt();
            int cleanPreference = response.getInfo().get("cleanPerference").getAsInt();
            int repeatClean = response.getInfo().get("repeatClean").getAsInt();
            response.getInfo().get("map_head_id").getAsInt();
            int showStatus = response.getInfo().get("type").getAsInt();
            int faultCodeValue = response.getInfo().get("faultCode").getAsInt();
            // Stored before the refresh runnable is posted so that runnable can see the new dust
            // box type.
            mDustBoxTypeValue = response.getInfo().get("dustBox_type").getAsInt();
            runOnUiThread(new HomeRefreshRcRunnable(this));
            int waterlevel;
            try {
                waterlevel = response.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                RobotLog.logExceptionWithMessage("ActivityHome", "waterLevel Exception :", e);
                // Fallback 12 maps to the middle water level: updatePowerWaterMode computes 12 -
                // 10 - 1 = 1.
                waterlevel = 12;
            }
            // Values go to applyDeviceStatus, which hands them to a UI-thread runnable; the status
            // banner is posted afterwards with the reported type and fault code.
            applyDeviceStatus(cleanTime, battery, cleanSize, chargeStatus, workStatus, cleanPreference, repeatClean,
                    waterlevel);
            runOnUiShowStatus(showStatus, faultCodeValue);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityHome", "syncDeviceStatus", e);
        }
    }

    /**
     * 取消注册广播
     */
    private void unregisterNetReceiver() {
        // The listener is cleared before unregistering so a broadcast still in flight cannot call
        // back. unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that case is only logged.
        NetChangeBroadcast receiver = this.netChangeReceiver;
        if (receiver != null) {
            receiver.setListener(null);
            try {
                unregisterReceiver(this.netChangeReceiver);
            } catch (IllegalArgumentException e) {
                RobotLog.logExceptionWithMessage("ActivityHome", "unregisterReceiver Exception", e);
            }
        }
    }

    /**
     * Local caches belong to one device. When the cached device ID differs (-1 on first run), the
     * cleanRobot preferences and cached files are cleared and the new ID is stored; otherwise the
     * cached global map is replayed to mapApi as a 4015 event, as if it had just arrived.
     */
    final void updateGlobalMapCache() {
        int cacheDid = SharedPreferencesUtils.getInt(context, "appConfigue", "cacheDevId", -1);
        RobotLog.info("ActivityHome", "AppCache.did : " + RuntimeState.deviceId + ", cacheDid : " + cacheDid);
        if (RuntimeState.deviceId != cacheDid) {
            SharedPreferencesUtils.clearAll(context, "cleanRobot");
            ObjectCache.deleteCacheFile(context, "planTimeFile");
            ObjectCache.deleteCacheFile(context, "globalMap");
            ObjectCache.deleteCacheFile(context, "memoryMap");
            SharedPreferencesUtils.putInt(context, "appConfigue", "cacheDevId", RuntimeState.deviceId);
        } else {
            // 从缓存中获取全局地图
            byte[] cacheGlobal = (byte[]) ObjectCache.deserialize(context, "globalMap");
            if (cacheGlobal != null && cacheGlobal.length > 0) {
                RobotLog.info("ActivityHome", "updateGlobalMap cacheGlobal : " + cacheGlobal.length);
                mapApi.queueCmdEvent(4015, cacheGlobal, false);
            }
        }
    }

    /**
     * 返回按钮
     */
    @Override
    public void onBackPressed() {
        RobotLog.info("ActivityHome", "onBackPressed -> mCurrentMode : " + currentMode
                + ", mCurrentWorkStatus : " + currentWorkStatus);
        // Event mode 1 in mapApi swallows the back key entirely.
        if (mapApi.getEventMode() == 1) {
            return;
        }
        int mode = currentMode;
        // Modes 1, 2, 3 and 10, 15, 16, 17 fall through to the exit-mode prompt; mode 4 and mode
        // 13 are handled here; any other mode closes the screen normally.
        if (mode != 1 && mode != 2 && mode != 3) {
            if (mode == 4) {
                int status = currentWorkStatus;
                // In area mode: a status other than area idle (35) or area paused (31) asks to
                // exit. From the area control bar it also asks to exit. From the area editor it
                // asks to save if shapes exist, otherwise it returns to the area controls and
                // resumes the clean that editing paused.
                if (status != 35 && status != 31) {
                    exitModeDialogShow();
                } else if (rightControlLayout.getVisibility() == View.VISIBLE
                        && areaEditLayout.getVisibility() == View.VISIBLE) {
                    exitModeDialogShow();
                } else if (mapApi.hasEditableArea()) {
                    showSaveWallTipDialog();
                } else {
                    showAreaControlMode();
                    if (resumeCleanAfterEdit) {
                        startClean(this);
                    }
                }
                return;
            }
            if (mode != 10) {
                if (mode == 13) {
                    // Wall editing also asks to save while it has an editable area. Otherwise it
                    // returns to the mode saved in previousMode.
                    if (mapApi.hasEditableArea()) {
                        showSaveWallTipDialog();
                    } else {
                        restoreModeAfterEdit();
                    }
                    return;
                }
                switch (mode) {
                    case 15:
                    case 16:
                    case 17:
                        break;
                    default:
                        super.onBackPressed();
                        return;
                }
            }
        }
        exitModeDialogShow();
    }

    /**
     * Dispatches every view that initViews or initMapManageDialog registered with this listener,
     * by view ID.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_add_layout:
                // The add buttons share clickAddButton; the argument is the add position (0
                // default, 1 area wall, 2 line wall).
                clickAddButton(0);
                break;
            case R.id.home_area_edit_image:
                clickAreaCleanButton();
                break;
            case R.id.home_area_image:
                clickRoomSelectButton();
                break;
            case R.id.home_area_wall_add_layout:
                clickAddButton(1);
                break;
            case R.id.home_charge_layout:
                clickChargeButton();
                break;
            case R.id.home_clean_layout:
                clickCleanButton();
                break;
            case R.id.home_error_layout:
                openErrorActivity();
                break;
            case R.id.home_line_wall_add_layout:
                clickAddButton(2);
                break;
            case R.id.home_map_location_image:
                mapApi.onResume();
                break;
            case R.id.home_map_text_layout:
                showMoreMapDialog();
                break;
            case R.id.home_more_layout:
                showMoreDialog();
                break;
            case R.id.home_plan_layout:
                // In room selection (mode 10) the plan button acts as back, leading to the exit
                // prompt.
                if (currentMode == 10) {
                    onBackPressed();
                    break;
                }
                clickPlanButton();
                break;
            case R.id.home_power_mode_layout:
                showPowerModeDialog();
                break;
            case R.id.home_save_layout:
                saveEditedAreas();
                break;
            case R.id.home_setting_image:
                // Settings are blocked while mapApi is in event mode 1, as in onBackPressed.
                if (mapApi.getEventMode() == 1) {
                    return;
                }
                startActivity(new Intent(context, ActivityDeviceSetting.class));
                break;
            case R.id.home_setting_save_text:
                saveEditedAreas();
                break;
            case R.id.home_spot_image:
                clickSpotCleanButton();
                break;
            case R.id.home_wall_image:
                // The first tap on the wall button only opens the guide and stores that it was
                // seen; later taps start wall editing.
                if (SharedPreferencesUtils.getBoolean(context, "clickGuide", "clickWall", true)) {
                    SharedPreferencesUtils.putBoolean(context, "clickGuide", "clickWall", false);
                    startActivity(new Intent(this, VirtualGuideActivity.class));
                    break;
                }
                clickWallCleanButton();
                break;
            case R.id.home_warn_button:
                clickWarnButton();
                break;
            case R.id.map_manage_add_image:
                clickAddMapButton();
                break;
            case R.id.map_manage_delete_image:
                clickDeleteMapButton();
                break;
            case R.id.map_manage_drop_layout:
                runOnUiDismissMapManageDialog();
                break;
            case R.id.map_manage_edit_button:
                clickEditMapButton();
                break;
            case R.id.map_manage_enable_button:
                clickEnableMapButton();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Setup order matters: mode lists and modeIndexMap exist before anything selects a mode, the
     * map controller is attached to mapContainer before status display starts, and the controls
     * start disabled until status handling enables them. Finally the device is selected and all
     * global maps are requested; the replies arrive through the handle methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 清除缓存
        ObjectCache.deleteCacheFile(context, "memoryMap");
        initIntentData();
        initModeList();
        initMoreModeList();
        initWaterModeList();
        initPointMap();
        initMapController();
        disableControls();
        initRoomDialog();
        initMapListDialog();
        initMapManageDialog();
        initCleanListDialog();
        runOnUiShowStatus(9, 1);
        RobotLog.info("ActivityHome", "SelectedDeviceId AppCache.did : " + RuntimeState.deviceId);
        // Recorded here so onResume can tell when the user switched devices in between.
        lastDeviceId = RuntimeState.deviceId;
        // Registers this activity to receive the replies handled by handleNetJsonMessage,
        // handleBinaryMessage and handleTextMessage.
        BridgeService.setMessageCallbackInterface(this);
        NativeCaller.SelectedDeviceId(RuntimeState.deviceId);
        NativeCaller.DeviceGetAllGlobalMap();
        mSelectRoomSet = new HashSet<>();
    }

    @Override
    public void onDestroy() {
        // Timers and pending messages are stopped first so no callback touches views after
        // teardown; the map view is removed from its container before mapApi.destroyView.
        cancelTimeoutTimer();
        mTimeoutHandler.removeCallbacks(null);
        hideMapListDialog();
        hideMoreDialog();
        dismissLoadingDialog();
        runOnUiDismissMapManageDialog();
        currentWorkStatus = -1;
        mapContainer.removeAllViews();
        mapApi.destroyView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Network updates stop while paused; registerNetReceiver in onResume re-registers, so the
        // calls stay paired.
        super.onPause();
        unregisterNetReceiver();
        mapApi.pauseParsing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads settings and forgets the last status, then selects the device again; if the
        // device changed since the last resume, the map is reset and auto mode (11) is
        // highlighted.
        registerNetReceiver();
        applyDeviceSettings();
        currentWorkStatus = -1;
        mapApi.onPause();
        NativeCaller.SelectedDeviceId(RuntimeState.deviceId);
        int lastId = this.lastDeviceId;
        int deviceId = RuntimeState.deviceId;
        if (lastId != deviceId) {
            // 重选设备需要清除地图信息
            this.lastDeviceId = deviceId;
            RobotLog.info("ActivityHome", "reselected DeviceId : " + this.lastDeviceId);
            mapApi.resetMap();
            updateModeSelection(11);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Fire-and-forget: HomeGlobalMapEmitter runs on the io scheduler and the subscription has
        // no result or error handler.
        Observable.create(new HomeGlobalMapEmitter(this)).subscribeOn(Schedulers.io()).subscribe();
    }

    private void cancelStatusTimer() {
        // The timer is cancelled and nulled; a cancelled java.util.Timer cannot be reused.
        Timer timer = this.mStatusTimer;
        if (timer != null) {
            timer.cancel();
            this.mStatusTimer = null;
        }
        if (mStatusTimerTask != null) {
            mStatusTimerTask = null;
        }
    }

    /**
     * 打开列表
     */
    private void showMoreMapDialog() {
        // With saved maps the picker opens in read-only mode; with none (null or empty), the room
        // dialog opens instead so a new map can be created.
        List<CleanPlanInfo.MapInfo> list = mapListAdapter.getMaps();
        RobotLog.info("ActivityHome", "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
            mapListAdapter.setEditable(false);
            mapListAdapter.notifyDataSetChanged();
            if (!mapListDialog.isShowing()) {
                mapListDialog.show();
            }
        } else if (!roomListDialog.isShowing()) {
            roomListDialog.show();
        }
    }

    /**
     * Clears the highlight of every grid entry except the twice-clean toggle at
     * modeIndexMap.get(5), so that setting survives mode changes.
     */
    private void clearModeEnable() {
        if (modeList == null) {
            return;
        }
        for (int index = 0; index < modeList.size(); index++) {
            // 双次清扫开关不清除
            if (index != modeIndexMap.get(5).intValue()) {
                modeList.get(index).setEnable(false);
            }
        }
    }

    /**
     * 进入充电状态
     */
    private void showChargeControls() {
        // Charging and going-home layout: the right column and wall button are hidden, and
        // updateControlVisibility is not called, so the wall button stays hidden.
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        rightControlLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.GONE);
        mapApi.setCleanModeEdit(currentMode, false);
        updateTitleForMode(currentMode);
        runOnUiShowStatus(9, 0);
    }

    private void clickAreaCleanButton() {
        // Requires memory maps enabled (historyMapEnable not 0) and areaCleanFlag 1, each failure
        // showing its own toast.
        RobotLog.info("ActivityHome", "clickAreaCleanButton");
        if (SharedPreferencesUtils.getInt(context, "cleanRobot", "historyMapEnable", 1) == 0) {
            ToastUtils.getInstance(context).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (areaCleanFlag != 1) {
            ToastUtils.getInstance(context).show(getString(R.string.home_complete_clean));
            return;
        }
        int workStatus = currentWorkStatus;
        // Spot idle (14), spot moving (7), spot paused (9) and status 12 are stopped before area
        // mode starts.
        if (workStatus == 14 || workStatus == 7 || workStatus == 9 || workStatus == 12) {
            stopClean(this);
        }
        mAreaEditing = true;
        currentMode = 4;
        int status = currentWorkStatus;
        // 使用地图进行清扫的模式开启区域编辑时，暂停清扫，退出时再恢复
        if (status == 30) {
            resumeCleanAfterEdit = true;
            pauseFakeClean(context);
        } else {
            if (status == 31 || status == 35) {
                showEditMode();
                resumeCleanAfterEdit = false;
                return;
            }
            resumeCleanAfterEdit = false;
        }
        updateModeSelection(4);
        mapApi.setCleanModeEdit(4, false);
        // Clears the known status, shows loading with a 10 s message 0 timeout, and starts the
        // repeating task with code 14843 while waiting for the device.
        currentWorkStatus = -1;
        showLoadingDialog();
        mTimeoutHandler.sendDelayedMessage(0, 10000L);
        startTimeoutTimer(14843);
    }

    /**
     * 功率调节对话框
     */
    private void showPowerModeDialog() {
        // Built once on first use; the seek bars and their listeners are wired to this dialog's
        // view.
        if (powerModeDialog == null) {
            View powerModeView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);
            waterAdjustLayout = powerModeView.findViewById(R.id.water_adjust_layout);
            powerAdjustLayout = powerModeView.findViewById(R.id.dialog_power_adjust_layout);
            powerSeekBar = powerModeView.findViewById(R.id.dialog_power_seek_bar);
            powerTextLayout = powerModeView.findViewById(R.id.power_text_layout);
            waterTextLayout = powerModeView.findViewById(R.id.water_text_layout);
            powerSeekBar.setOnSeekBarChangeListener(new HomeSeekBarListener(this));
            waterSeekBar = powerModeView.findViewById(R.id.dialog_water_seek_bar);
            waterSeekBar.setOnSeekBarChangeListener(new HomeWaterSeekBarListener(this));
            powerModeDialog = new HomeTouchDialog(this, this, R.style.AlertDialogStyle);
            powerModeDialog.setContentView(powerModeView);
            powerModeDialog.setCanceledOnTouchOutside(true);
            powerModeDialog.setCancelable(true);
            fitDialogToScreen(powerModeDialog);
        }
        // Each bar is set to the first enabled entry of its list; if none is enabled the bar keeps
        // its previous position.
        int index = 0;
        for (int powerIndex = 0; powerIndex < powerModeList.size(); powerIndex++) {
            if (powerModeList.get(powerIndex).isEnable()) {
                powerSeekBar.setProgress(powerIndex);
                break;
            }
        }
        for (; index < waterModeList.size(); index++) {
            if (waterModeList.get(index).isEnable()) {
                waterSeekBar.setProgress(index);
                break;
            }
        }
        // Runs after the dialog views exist, so updateButtonMode's null checks pass and both bars
        // are enabled or disabled for the current dust box type.
        updateButtonMode(mDustBoxTypeValue);
        powerModeDialog.show();
        powerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    private void clickCleanButton() {
        // Outside modes 11, 13, 3, 1, 2 and 4 (room and spiral modes) the button follows
        // playState: 0 starts, 2 pauses, anything else stops.
        int mode = currentMode;
        if (mode != 11 && mode != 13 && mode != 3 && mode != 1 && mode != 2 && mode != 4) {
            int state = this.playState;
            if (state == 0) {
                startClean(this);
            } else if (state == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        } else {
            int status = currentWorkStatus;
            // In the listed modes the reported status decides. Idle or paused statuses (0, 14, 35,
            // 4, 9, 27, 31) start; spot cleaning (6) stops; running statuses (1, 7, 36, 30, 25)
            // pause; any other status falls back to playState. Example: mode 4, status 31 leads to
            // startClean, command 3009 with "1".
            if (status != 0 && status != 14 && status != 35 && status != 4 && status != 9 && status != 27
                    && status != 31) {
                if (status == 6) {
                    stopClean(this);
                } else if (status != 1 && status != 7 && status != 36 && status != 30 && status != 25) {
                    int state = this.playState;
                    if (state == 0) {
                        startClean(this);
                    } else if (state == 2) {
                        pauseClean(this);
                    } else {
                        stopClean(this);
                    }
                } else {
                    pauseClean(this);
                }
            } else {
                startClean(this);
            }
        }
    }

    /**
     * Confirming goes through HomeMainClickListener; cancel just closes.
     */
    private void showStopTaskDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.home_warn_sure_stop_task));
        dialog.setPositiveButton(getString(R.string.ok), new HomeMainClickListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    private void clickAddMapButton() {
        // Up to five maps are allowed: a list of 4 continues, 5 or more (or a null list) shows the
        // limit toast. While cleaning, the user is asked to stop first; either way the manage
        // dialog is closed.
        List<CleanPlanInfo.MapInfo> list = mapListAdapter.getMaps();
        if (list != null && list.size() < 5) {
            if (isCleaningActive()) {
                showPlanStopDialog();
            } else {
                startActivity(new Intent(context, ActivityHistoryMap.class));
            }
            runOnUiDismissMapManageDialog();
            return;
        }
        ToastUtils.getInstance(context).show(getString(R.string.home_map_size_limit));
    }

    private void clickDeleteMapButton() {
        // Deletes the map at selectedMapIndex in the adapter's list, after confirmation.
        showDeleteMapDialog(mapListAdapter.getMaps().get(selectedMapIndex).getMapHeadId());
    }

    private void clickEditMapButton() {
        // A null or empty list does nothing. mWaitingGlobalMap is set so the 4016 push that
        // follows the selection is acted on.
        List<CleanPlanInfo.MapInfo> maps = mMapInfoList;
        if (maps == null) {
            return;
        }
        if (maps.size() < 1) {
            return;
        }
        mWaitingGlobalMap = true;
        if (isCleaningActive()) {
            // 任务中切换地图提示
            showConnectTaskDialog();
        } else {
            showLoadingDialog();
            // Selects the map with arguments 0 and 1; the reply arrives as 3520.
            NativeCaller.UserSelectMapPlan(mMapInfoList.get(selectedMapIndex).getMapHeadId(), 0, 1);
        }
    }

    private void clickEnableMapButton() {
        List<CleanPlanInfo.MapInfo> maps = mMapInfoList;
        if (maps == null) {
            return;
        }
        // With no maps the button creates one through the add-map flow. Otherwise it selects the
        // map like edit does, without setting mWaitingGlobalMap.
        if (maps.size() < 1) {
            clickAddMapButton();
            return;
        }
        if (isCleaningActive()) {
            // 任务中切换地图提示
            showConnectTaskDialog();
        } else {
            showLoadingDialog();
            NativeCaller.UserSelectMapPlan(mMapInfoList.get(selectedMapIndex).getMapHeadId(), 0, 1);
        }
    }

    private void clickRoomSelectButton() {
        RobotLog.info("ActivityHome", "clickRoomSelectButton");
        // Same memory-map and areaCleanFlag guards as the other area buttons.
        if (SharedPreferencesUtils.getInt(context, "cleanRobot", "historyMapEnable", 1) == 0) {
            ToastUtils.getInstance(context).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (areaCleanFlag != 1) {
            ToastUtils.getInstance(context).show(getString(R.string.home_complete_clean));
            return;
        }
        // Global map data is requested with code 14587 when no map is current or no room was
        // selected before; the check runs before the selection is cleared.
        if (mCurrentMapId == 0 || mSelectRoomSet.size() < 1) {
            NativeCaller.DeviceMapIDGetGlobalMapData(14587);
            showLoadingDialog();
        }
        // Enters room selection (mode 10): map editing off, room picking on, and the previous
        // selection emptied.
        currentMode = 10;
        mapApi.setCleanModeEdit(10, false);
        areaLayout.setVisibility(View.GONE);
        updateTitleForMode(currentMode);
        mapApi.setRoomEditEnabled(true);
        mapApi.setSelectRoomMode(true);
        mapApi.refreshView();
        mSelectRoomSet.clear();
    }

    private void clickSpotCleanButton() {
        RobotLog.info("ActivityHome", "clickSpotCleanButton");
        if (SharedPreferencesUtils.getInt(context, "cleanRobot", "historyMapEnable", 1) == 0) {
            ToastUtils.getInstance(context).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (areaCleanFlag != 1) {
            ToastUtils.getInstance(context).show(getString(R.string.home_complete_clean));
            return;
        }
        // Any status except idle (0) is stopped before spot mode; spot mode waits with a 10 s
        // message 0 timeout and task code 15099, and attaches the spot detect listener.
        if (currentWorkStatus != 0) {
            stopClean(context);
        }
        currentMode = 3;
        currentWorkStatus = -1;
        showLoadingDialog();
        mTimeoutHandler.sendDelayedMessage(0, 10000L);
        startTimeoutTimer(15099);
        setOnAreaCallback();
    }

    private void toggleTwiceClean() {
        // With twice-clean on, turning it off is confirmed only when mPowerSeekEnabled is set;
        // otherwise sendVoiceMode(false) runs at once. Turning it on is confirmed.
        if (modeList.get(modeIndexMap.get(5).intValue()).isEnable()) {
            if (mPowerSeekEnabled) {
                showTwiceCleanDialog(false);
            } else {
                sendVoiceMode(false);
            }
        } else {
            showTwiceCleanDialog(true);
        }
    }

    private void clickWallCleanButton() {
        RobotLog.info("ActivityHome", "clickWallCleanButton -> mCurrentMode : "
                + currentMode + ", mCurrentWorkStatus : " + currentWorkStatus);
        // Wall editing is refused during auto-clean (autoCleanState 1) and when the map view is
        // not ready.
        if (autoCleanState == 1) {
            ToastUtils.getInstance(context).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }
        // 无地图不进行电子墙编辑
        if (!mapApi.isViewReady()) {
            ToastUtils.getInstance(context).show(getString(R.string.home_no_map));
            return;
        }
        int status = currentWorkStatus;
        // Idle (0) shows the auto-clean tip. Running statuses (1, 25, 36, 30, 7) are paused first;
        // paused statuses (4, 27, 37, 31, 9) enter editing now; any other status gets a "not in
        // this mode" toast.
        if (status == 0) {
            ToastUtils.getInstance(context).show(getString(R.string.home_wall_auto_clean_tip));
        } else if (status != 1 && status != 25 && status != 36 && status != 30 && status != 7) {
            if (status != 4 && status != 27 && status != 37 && status != 31 && status != 9) {
                ToastUtils.getInstance(context).show(getString(R.string.home_wall_not_other_mode));
            } else {
                // Already paused, so nothing is resumed afterwards; the current mode is saved for
                // restoreModeAfterEdit.
                resumeCleanAfterEdit = false;
                previousMode = currentMode;
                currentMode = 13;
                updateModeSelection(13);
                showEditMode();
                // The edit-time wall-cover callbacks are attached here and stay attached
                // afterwards.
                setOnWallCallback();
                setOnCleanPathCallback();
                setOnAreaCallback();
            }
        } else {
            // The clean is paused and marked for resume; the edit layout itself opens when the
            // paused status arrives, since onWorkStatusChanged shows the editor for mode 13.
            resumeCleanAfterEdit = true;
            pauseFakeClean(context);
            previousMode = currentMode;
            currentMode = 13;
            mapApi.setCleanModeEdit(currentMode, false);
            setOnWallCallback();
            setOnCleanPathCallback();
            setOnAreaCallback();
        }
    }

    private void clickWarnButton() {
        RobotLog.info("ActivityHome", "clickWarnButton -> mCurrentWorkStatus : " + currentWorkStatus);
        // The button text is compared with the connect label that onNetStatusChanged sets, so an
        // offline banner opens the connection help.
        if (TextUtils.equals(warnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            startActivity(new Intent(this, ActivityConnectHelp.class));
            return;
        }
        int status = currentWorkStatus;
        // While charging (5) the button sends DeviceBackCharge with false; in status 11 it asks
        // before stopping; otherwise it stops the current mode.
        if (status != 5) {
            if (status != 11) {
                stopClean(this);
            } else {
                showStopTaskDialog();
            }
        } else {
            NativeCaller.DeviceBackCharge(RuntimeState.deviceId, false);
        }
    }

    private void runOnUiUpdateMap() {
        // runOnUiThread runs inline on the UI thread and posts otherwise, so these wrappers work
        // from any reply thread.
        runOnUiThread(new HomeLoadDataRunnable(this));
    }

    final void runOnUiDismissRoomCleanDialog() {
        runOnUiThread(new MapLoadingResetTask(this));
    }

    final void runOnUiDismissMapManageDialog() {
        runOnUiThread(new DismissMapDialogTask(this));
    }

    final void dismissPowerModeDialog() {
        // The icon returns to its normal state even when the dialog was never built.
        if (powerModeDialog != null && !isFinishing()) {
            powerModeDialog.dismiss();
        }
        powerModeImage.setImageResource(R.drawable.home_adjust);
    }

    private void runOnUiHandleMapPlanResponse() {
        runOnUiThread(new MapPlanResponseTask(this));
    }

    void requestHistoryInfo() {
        // History request 3005 with no parameters; the reply is handled in handleNetJsonMessage,
        // which retries once on failure.
        RobotLog.info("ActivityHome", "getHistoryInfo");
        NativeCallManager.getInstance().invokeNative(context, 3005, null);
    }

    private void initModeList() {
        modeList = new ArrayList<>();
        // The three arrays are parallel, with 11 entries each. Each index is a grid position, and
        // for 0–7 also a modeIndexMap key.
        int[] disableImages = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges,
                R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_explore, R.drawable.home_find,
                R.drawable.home_map};
        int[] enableImages = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled,
                R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
                R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_explore, R.drawable.home_find,
                R.drawable.home_map};
        int[] titles = new int[]{
                R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge,
                R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice,
                R.string.home_mode_schedule, R.string.home_mode_records, R.string.home_mode_explore,
                R.string.home_mode_find, R.string.home_mode_room_plan};
        for (int index = 0; index < disableImages.length; index++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableImages[index]);
            modeInfo.setEnableImageResId(enableImages[index]);
            modeInfo.setTextResId(titles[index]);
            modeInfo.setEnable(false);
            modeList.add(modeInfo);
        }
        // The adapter holds modeList itself, so later setEnable and set calls show once it is
        // notified.
        modeAdapter = new ModeAdapter(this, modeList);
    }

    private void initCleanListDialog() {
        // Same layout as the map list dialog, here listing room clean plans through
        // roomListAdapter; each listener gets the edit and control bars so it can switch between
        // them.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView mRoomListView = view.findViewById(R.id.dialog_clean_list);
        dialogCleanAllText = view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanListLayout = view.findViewById(R.id.dialog_clean_layout);
        LinearLayout cleanEditLayout = view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout cleanCtlLayout = view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout cleanAddLayout = view.findViewById(R.id.home_clean_add_layout);
        LinearLayout cleanDoneLayout = view.findViewById(R.id.home_clean_done_layout);

        // 设置宽度
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        cleanListLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        roomListAdapter = new CleanPlanListAdapter(this);
        roomListAdapter.setOnPlanDeleteListener(new MapModeSelectListener(this, cleanEditLayout, cleanCtlLayout));
        mRoomListView.setAdapter(roomListAdapter);

        // 设置点击事件
        dialogCleanAllText.setOnClickListener(new HomePlanToggleClickListener(this, cleanEditLayout, cleanCtlLayout));
        cleanEditLayout.setOnClickListener(new EditCancelClickListener(this, cleanEditLayout, cleanCtlLayout));
        cleanAddLayout.setOnClickListener(new AddPlanClickListener(this, cleanEditLayout, cleanCtlLayout));
        cleanDoneLayout.setOnClickListener(new EditExitClickListener(this, cleanEditLayout, cleanCtlLayout));
        mRoomListView.setOnItemClickListener(new PlanItemClickListener(this, cleanEditLayout, cleanCtlLayout));

        // 创建Dialog
        roomCleanDialog = new Dialog(this, R.style.AlertDialogStyle);
        roomCleanDialog.setContentView(view);
        roomCleanDialog.setCanceledOnTouchOutside(true);
        roomCleanDialog.setCancelable(true);
        roomCleanDialog.setOnCancelListener(new MapDialogCancelListener(this, cleanEditLayout, cleanCtlLayout));
    }

    final void applyDeviceSettings() {
        // The quietEnable and ecoMode reads have no effect on state; the values kept are the quiet
        // bounds, voice mode and firmware flag.
        SharedPreferencesUtils.getInt(context, "cleanRobot", "quietEnable", 1);
        quietStartMinute = SharedPreferencesUtils.getInt(context, "cleanRobot", "quietStart", 1320);
        quietEndMinute = SharedPreferencesUtils.getInt(context, "cleanRobot", "quietEnd", 420);
        int isVoice = SharedPreferencesUtils.getInt(context, "cleanRobot", "voiceMode", 1);
        SharedPreferencesUtils.getInt(context, "cleanRobot", "ecoMode", 2);
        int newFirmware = SharedPreferencesUtils.getInt(context, "cleanRobot", "newVersion", 0);
        mVoiceEnabled = isVoice == 1;
        // voiceSwitch is a view created in initData and not placed in the layout; its checked
        // state records the voice setting for the 3027 reply.
        voiceSwitch.setChecked(mVoiceEnabled);
        if (newFirmware == 1) {
            newVersionImage.setVisibility(View.VISIBLE);
        } else {
            newVersionImage.setVisibility(View.GONE);
        }
        // Finds the selected device among BridgeService.sDevices and marks it default on the
        // server when its default ID is 0.
        for (Device device : BridgeService.sDevices) {
            if (RuntimeState.deviceId != device.getDevid()) {
                continue;
            }
            if (device.getDefaultID() == 0) {
                NativeCaller.UserSetDefaultOptdevice(RuntimeState.deviceId);
            }
            break;
        }
        // Hours are unpadded and minutes padded to two digits. Defaults: 1320 / 60 = 22 and 1320 %
        // 60 = 0, 420 / 60 = 7 and 420 % 60 = 0, giving "22:00-7:00".
        quietTimeText = String.valueOf(quietStartMinute / 60) + ":"
                + String.format("%02d", Integer.valueOf(quietStartMinute % 60)) + "-"
                + String.valueOf(quietEndMinute / 60) + ":"
                + String.format("%02d", Integer.valueOf(quietEndMinute % 60));
        // Shown only when new firmware is flagged and the screen was opened for a first device
        // start.
        if (newFirmware == 1 && mFirstStartDevice) {
            mFirstStartDevice = false;
            showFirmwareUpgradeDialog();
        }
    }

    private void initPointMap() {
        // The mode keys map one to one onto the first eight of the 11 grid positions (0–7); positions
        // 8–10 (explore, find robot, room plans) have no mode key. Modes 10, 11, 13 and 15–17 have no
        // entry, so updateModeSelection highlights nothing for them.
        modeIndexMap = new HashMap<>();
        modeIndexMap.put(0, 0);
        modeIndexMap.put(1, 1);
        modeIndexMap.put(2, 2);
        modeIndexMap.put(3, 3);
        modeIndexMap.put(4, 4);
        modeIndexMap.put(5, 5);
        modeIndexMap.put(6, 6);
        modeIndexMap.put(7, 7);
    }

    private void initIntentData() {
        // A missing intent leaves mFirstStartDevice false.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        RobotLog.info("ActivityHome", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    private void initMapController() {
        // Attaches the map view to mapContainer and routes all map callbacks to this activity;
        // HomeDelayEmitter runs on an io thread and HomeMapDrawableConsumer receives its result on
        // the main thread.
        mapApi = new RobotMapApi();
        mapApi.attachView(context, mapContainer);
        mapApi.setMapListener((RobotMapApi.RobotMapListener) this);
        mapApi.setCleanPlanListener((RobotMapApi.CleanPlanListener) this);
        mapApi.setRoomListener((RobotMapView.RoomListener) this);
        mapApi.setMapDataParseListener(new HomeCallbackStub(this));
        Observable.create(new HomeDelayEmitter(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeMapDrawableConsumer(this));
    }

    private void initMapManageDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        mapDropLayout = view.findViewById(R.id.map_manage_drop_layout);
        noMapLayout = view.findViewById(R.id.map_manage_no_map_layout);
        mapTitleLayout = view.findViewById(R.id.map_manage_title_layout);
        mapNameText = view.findViewById(R.id.map_manage_map_name);
        mapLineImage = view.findViewById(R.id.map_manage_line_image);
        mapAddImage = view.findViewById(R.id.map_manage_add_image);
        mapDeleteImage = view.findViewById(R.id.map_manage_delete_image);
        pointLayout = view.findViewById(R.id.map_manage_point_layout);
        mapViewPager = view.findViewById(R.id.map_manage_view_pager);
        mapEnableButton = view.findViewById(R.id.map_manage_enable_button);
        mapEditButton = view.findViewById(R.id.map_manage_edit_button);

        // These views call onClick, where their IDs are dispatched.
        mapDropLayout.setOnClickListener(this);
        mapAddImage.setOnClickListener(this);
        mapDeleteImage.setOnClickListener(this);
        mapEnableButton.setOnClickListener(this);
        mapEditButton.setOnClickListener(this);

        mapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapManageDialog.setContentView(view);
        mapManageDialog.setCanceledOnTouchOutside(true);
        mapManageDialog.setCancelable(true);

        // Requests a full-screen window for the manage dialog with no decor padding.
        WindowManager.LayoutParams params = mapManageDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mapManageDialog.setOnCancelListener(new HomeCancelListener(this));

        RobotLog.info("ActivityHome", "initMapManageDialog -> mCurrentMapId : "
                + mCurrentMapId + ", mMapList : " + mMapInfoList);

        // The pager adapter is given mMemoryMapList itself; updateMapView then shows the no-map
        // state, since the list is still empty at creation.
        mapPagerAdapter = new MapManagePagerAdapter(context, mMemoryMapList);
        mapViewPager.setAdapter(mapPagerAdapter);
        mapViewPager.addOnPageChangeListener(new MapPageChangeListener(this));
        updateMapView();
    }

    private void initMapListDialog() {
        // Map picker built on the shared list layout; the "clean all" row is hidden because it
        // only applies to room plans.
        mapListAdapter = new EditableMapListAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView mMapListView = view.findViewById(R.id.dialog_clean_list);
        TextView cleanAllText = view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanListLayout = view.findViewById(R.id.dialog_clean_layout);
        LinearLayout cleanEditLayout = view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout cleanCtlLayout = view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout cleanAddLayout = view.findViewById(R.id.home_clean_add_layout);
        LinearLayout cleanDoneLayout = view.findViewById(R.id.home_clean_done_layout);

        cleanAllText.setVisibility(View.GONE);

        // 设置宽度
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        cleanListLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMapListView.setAdapter(mapListAdapter);
        mapListAdapter.setOnMapDeleteListener(new ModeSwitchCallback(this, cleanEditLayout, cleanCtlLayout));

        // 设置点击事件
        cleanEditLayout.setOnClickListener(new ShowMapPanelClick(this, cleanEditLayout, cleanCtlLayout));
        cleanAddLayout.setOnClickListener(new MapLimitClick(this, cleanEditLayout, cleanCtlLayout));
        cleanDoneLayout.setOnClickListener(new ResetPanelClick(this, cleanEditLayout, cleanCtlLayout));
        mMapListView.setOnItemClickListener(new MapItemClickListener(this, cleanEditLayout, cleanCtlLayout));

        // 创建Dialog
        mapListDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapListDialog.setContentView(view);
        mapListDialog.setCanceledOnTouchOutside(true);
        mapListDialog.setCancelable(true);
        mapListDialog.setOnCancelListener(new ResetPanelOnCancel(this, cleanEditLayout, cleanCtlLayout));
    }

    private void initRoomDialog() {
        // Same layout showing only the "new" row, used when there are no maps; its click goes to
        // OpenHistoryMapClick.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout cleanListLayout = view.findViewById(R.id.dialog_clean_layout);
        RelativeLayout cleanNewLayout = view.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout cleanListLinear = view.findViewById(R.id.dialog_clean_list_layout);

        cleanNewLayout.setVisibility(View.VISIBLE);
        cleanListLinear.setVisibility(View.GONE);

        // 设置宽度
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        cleanListLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设置点击事件
        cleanNewLayout.setOnClickListener(new OpenHistoryMapClick(this));

        // 创建Dialog
        roomListDialog = new Dialog(this, R.style.AlertDialogStyle);
        roomListDialog.setContentView(view);
        roomListDialog.setCanceledOnTouchOutside(true);
        roomListDialog.setCancelable(true);
    }

    private void initMoreModeList() {
        // 功率模式
        powerModeList = new ArrayList<>();
        int[] powerModeIds = new int[]{
                R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int index = 0; index < powerModeIds.length; index++) {
            ModeInfo mode = new ModeInfo();
            mode.setTextResId(powerModeIds[index]);
            mode.setEnable(false);
            powerModeList.add(mode);
        }
        powerModeList.get(1).setEnable(true);
    }

    private void initWaterModeList() {
        // 水量模式
        waterModeList = new ArrayList<>();
        int[] waterModeIds = new int[]{
                R.string.home_mode_water_low, R.string.home_mode_water_medium,
                R.string.home_mode_water_high};
        for (int index = 0; index < waterModeIds.length; index++) {
            ModeInfo mode = new ModeInfo();
            mode.setTextResId(waterModeIds[index]);
            mode.setEnable(false);
            waterModeList.add(mode);
        }
        waterModeList.get(1).setEnable(true);
    }

    private boolean isCleaningActive() {
        // True only for running statuses 1, 25, 36, 30 and 7; paused and idle states return false.
        // Map switching and plan buttons ask the user to stop first when it is true.
        int workStatus = currentWorkStatus;
        return workStatus == 1 || workStatus == 25 || workStatus == 36 || workStatus == 30 || workStatus == 7;
    }

    /**
     * 恢复模式目标模式
     */
    final void restoreModeAfterEdit() {
        // Returns to the mode saved when wall editing started. Area mode gets area controls; spot
        // mode gets the edit-save layout only while paused (9) or idle (14); scrubbing (1) and
        // edge (2) get idle controls; any other mode, 11 included, gets the wall control layout. A
        // clean paused by the editor is then restarted.
        currentMode = previousMode;
        updateTitleForMode(currentMode);
        int mode = currentMode;
        if (mode == 4) {
            showAreaControlMode();
        } else if (mode == 3) {
            int status = currentWorkStatus;
            if (status != 9 && status != 14) {
                showIdleControls();
            } else {
                showEditSaveControls();
            }
        } else if (mode != 2 && mode != 1) {
            showWallControlMode();
        } else {
            showIdleControls();
        }
        if (resumeCleanAfterEdit) {
            startClean(this);
        }
    }

    /**
     * 注册广播
     */
    private void registerNetReceiver() {
        // The receiver object is reused; a new IntentFilter for CONNECTIVITY_ACTION is registered
        // on every resume and unregistered on every pause.
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeBroadcast();
        }
        netChangeReceiver.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, filter);
    }

    /**
     * 点击保存区域或电子墙
     */
    final void saveEditedAreas() {
        // Nothing is saved without a map view or in event mode 1, and area mode needs at least one
        // area.
        if (mapApi.getMapView() == null) {
            return;
        }
        if (mapApi.getEventMode() == 1) {
            return;
        }
        if (currentMode == 4 && mapApi.queryAreaState(false) == 0) {
            ToastUtils.getInstance(context).show(getString(R.string.home_area_at_least));
            return;
        }
        Vector wallArray = mapApi.getAreaData();
        if (wallArray == null) {
            return;
        }
        RobotLog.warn("ActivityHome", "wallArray.size() : " + wallArray.size());
        // Each Vector entry is a float[] laid out as [number, type, point count, x0, y0, x1, y1,
        // …]. The header fields fill three parallel int arrays and the points are flattened into
        // wallData.
        if (wallArray.size() > 0) {
            int[] wallNum = new int[wallArray.size()];
            int[] wallType = new int[wallArray.size()];
            int[] pointNum = new int[wallArray.size()];
            int sum = 0;
            // Sums the point counts to size the flat array. Example: two entries with 2 and 4
            // points give sum 6 and 12 floats, the first entry filling wallData[0..3] and the
            // second wallData[4..11].
            for (int j = 0; j < wallArray.size(); j++) {
                sum += (int) ((float[]) wallArray.get(j))[2];
            }
            float[] wallData = new float[sum * 2];
            int k = 0;
            for (int k2 = 0; k2 < wallArray.size(); k2++) {
                wallNum[k2] = (int) ((float[]) wallArray.get(k2))[0];
                wallType[k2] = (int) ((float[]) wallArray.get(k2))[1];
                pointNum[k2] = (int) ((float[]) wallArray.get(k2))[2];
                for (int l = 0; l < pointNum[k2] * 2; l++) {
                    wallData[k] = ((float[]) wallArray.get(k2))[l + 3];
                    k++;
                }
            }
            RobotLog.info("ActivityHome", "saveAreaMap -> Area type  =" + Arrays.toString(wallType));
            RobotLog.info("ActivityHome", "saveAreaMap -> Area number  =" + Arrays.toString(pointNum));
            RobotLog.info("ActivityHome", "saveAreaMap -> Area data  =" + Arrays.toString(wallData));
            showLoadingDialog();
            mTimeoutHandler.sendDelayedMessage(0, 10000L);
            // Area mode sends area clean info with flag 1; any other mode sends the virtual wall
            // list with flag 0. Both carry the current map head ID and the entry count.
            if (currentMode == 4) {
                NativeCaller.DeviceSetMapIDAreaCleanInfo(mapApi.getMapHeadId(), 1, wallType, wallNum, pointNum,
                        wallData, wallArray.size());
            } else {
                NativeCaller.DeviceSetMapIDVirwallListInfo(mapApi.getMapHeadId(), 0, wallType, wallNum, pointNum,
                        wallData, wallArray.size());
            }
            // The edit layout is closed right after sending, before the reply arrives; the reply
            // handlers clear loading and message 0.
            showWallEditControls();
        } else if (currentMode == 4) {
            ToastUtils.getInstance(context).show(getString(R.string.home_area_at_least));
        } else {
            // An empty list in wall mode shows the wall minimum toast.
            ToastUtils.getInstance(context).show(getString(R.string.home_wall_at_least));
        }
    }

    private void runOnUiRefreshAreas() {
        runOnUiThread(new HomeEmptyRunnable(this));
    }

    /**
     * 按钮状态更新(关闭)
     */
    private void disableControls() {
        // Locks every bottom and side control and dims labels and icons to half opacity; the right
        // column is hidden as well.
        chargeLayout.setClickable(false);
        planLayout.setClickable(false);
        cleanLayout.setClickable(false);
        powerModeLayout.setClickable(false);
        moreLayout.setClickable(false);
        areaImage.setClickable(false);
        spotImage.setClickable(false);
        wallImage.setClickable(false);
        areaEditImage.setClickable(false);
        rightControlLayout.setVisibility(View.GONE);
        chargeText.setAlpha(0.5f);
        planText.setAlpha(0.5f);
        cleanText.setAlpha(0.5f);
        powerModeText.setAlpha(0.5f);
        moreText.setAlpha(0.5f);
        chargeImage.setAlpha(0.5f);
        planImage.setAlpha(0.5f);
        cleanImage.setAlpha(0.5f);
        powerModeImage.setAlpha(0.5f);
        moreImage.setAlpha(0.5f);
    }

    /**
     * 按钮状态更新(开启)
     */
    final void enableControls() {
        // Undoes disableControls; callers that need to keep the right column's visibility restore
        // it afterwards, as updateWorkStatusView does.
        chargeLayout.setClickable(true);
        planLayout.setClickable(true);
        cleanLayout.setClickable(true);
        powerModeLayout.setClickable(true);
        moreLayout.setClickable(true);
        areaImage.setClickable(true);
        spotImage.setClickable(true);
        wallImage.setClickable(true);
        areaEditImage.setClickable(true);
        rightControlLayout.setVisibility(View.VISIBLE);
        chargeText.setAlpha(1.0f);
        planText.setAlpha(1.0f);
        cleanText.setAlpha(1.0f);
        powerModeText.setAlpha(1.0f);
        moreText.setAlpha(1.0f);
        chargeImage.setAlpha(1.0f);
        planImage.setAlpha(1.0f);
        cleanImage.setAlpha(1.0f);
        powerModeImage.setAlpha(1.0f);
        moreImage.setAlpha(1.0f);
    }

    /**
     * 按钮状态更新: charging and going-home statuses keep the controls that onWorkStatusChanged locked.
     * Any other status unlocks them, and the right control column keeps the visibility the status
     * handler gave it.
     */
    final void updateWorkStatusView(int workStatus) {
        switch (workStatus) {
            case 5:
            case 10:
            case 11:
            case 12:
            case 21:
            case 26:
            case 28:
            case 32:
            case 33:
            case 38:
            case 39:
                return;
            default:
                // Visibility is captured first because enableControls forces the right column
                // visible.
                int rightVisibility = rightControlLayout.getVisibility();
                enableControls();
                rightControlLayout.setVisibility(rightVisibility);
                break;
        }
    }

    private void setOnCleanPathCallback() {
        // Despite its name, this attaches the charge-base detect listener.
        mapApi.setChargeBaseDetectListener(new HomeWallChargeCallback(this));
    }

    private void setOnWallCallback() {
        // Despite its name, this attaches the robot-pose detect listener.
        mapApi.setRobotPoseDetectListener(new UiThreadMapCallback(this));
    }

    private void setOnAreaCallback() {
        // Despite its name, this attaches the spot detect listener, which showEditSaveControls and
        // the spot and wall flows rely on.
        mapApi.setSpotDetectListener(new HomeUiThreadCallback(this));
    }

    /**
     * 电子墙按钮仅在非自检、非重定位的可编辑状态显示
     */
    private void updateControlVisibility() {
        // Hidden first, so every early exit leaves the wall button hidden; it shows only when
        // auto-clean is off, the status is not 0, 35 or 14, and neither self-check nor
        // relocalization is active.
        wallLayout.setVisibility(View.GONE);
        if (autoCleanState == 1) {
            return;
        }
        int status = currentWorkStatus;
        if (status != 0 && status != 35 && status != 14 && !mSelfChecking && !mRelocalizing) {
            wallLayout.setVisibility(View.VISIBLE);
        }
    }

    final void resetRobotCheckState() {
        // Each cleared flag re-runs onWorkStatusChanged with the current status so the panels are
        // rebuilt without it; with both flags set it runs twice.
        if (mSelfChecking) {
            mSelfChecking = false;
            onWorkStatusChanged(currentWorkStatus);
        }
        if (mRelocalizing) {
            mRelocalizing = false;
            onWorkStatusChanged(currentWorkStatus);
        }
    }

    final void updateTitleForMode(int mode) {
        // Modes 1 and 16 both end at the scrubbing title (16 breaks out of the switch); 17 shares
        // the edge title with 2; unknown modes leave the title unchanged.
        if (mode != 1) {
            if (mode == 2) {
                titleText.setText(getString(R.string.home_mode_edge));
                return;
            }
            if (mode == 3) {
                titleText.setText(getString(R.string.home_mode_spot));
                return;
            }
            if (mode == 4) {
                titleText.setText(getString(R.string.home_mode_area));
                return;
            }
            if (mode == 10) {
                titleText.setText(getString(R.string.home_mode_room_select));
                return;
            }
            if (mode == 11) {
                titleText.setText(getString(R.string.home_mode_auto));
                return;
            }
            if (mode == 13) {
                titleText.setText(getString(R.string.home_mode_virtual_wall));
                return;
            }
            switch (mode) {
                case 15:
                    titleText.setText(getString(R.string.home_mode_spiral));
                    return;
                case 16:
                    break;
                case 17:
                    titleText.setText(getString(R.string.home_mode_edge));
                    return;
                default:
                    return;
            }
        }
        titleText.setText(getString(R.string.home_mode_scrubbing));
    }

    final void showWallControlMode() {
        // Auto-mode layout, which also calls showWallEditControls to undo any wall-editing views
        // left on screen.
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        rightControlLayout.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);
        mapApi.setCleanModeEdit(currentMode, false);
        updateControlVisibility();
        showWallEditControls();
        updateTitleForMode(currentMode);
        runOnUiShowStatus(9, 0);
    }

    final void showAreaControlMode() {
        // Area control layout with the area edit entry shown; the wall button is left to
        // updateControlVisibility.
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        rightControlLayout.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        spotLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.VISIBLE);
        mapApi.setCleanModeEdit(currentMode, false);
        updateControlVisibility();
        updateTitleForMode(currentMode);
        runOnUiShowStatus(9, 0);
    }

    final void showDeletePlanDialog(int planId) {
        // MapPlanSelectClick receives planId so the confirmed deletion targets that plan.
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.home_delete_plan));
        dialog.setPositiveButton(getString(R.string.ok), new MapPlanSelectClick(this, planId));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * 充电事件
     */
    private void clickChargeButton() {
        // Taps are ignored while chargeCodeValue is 2101, 2103, 2105 or 2106. Going-home statuses
        // (10, 11, 26, 28, 38, 39) ask to pause. Other statuses ask to start or cancel charging.
        int chargeCode = this.chargeCodeValue;
        // 自动充电过程中，不提示按钮
        if (chargeCode != 2103 && chargeCode != 2105 && chargeCode != 2101 && chargeCode != 2106) {
            int status = currentWorkStatus;
            if (status != 10 && status != 11 && status != 26 && status != 28 && status != 38 && status != 39) {
                String tip;
                boolean startCharging;
                // Charging statuses (5, 12, 13, 21, 32) offer to cancel. startCharging is passed to
                // the confirm listener as true when the choice is to start charging.
                if (status != 5 && status != 12 && status != 13 && status != 21 && status != 32) {
                    tip = getString(R.string.home_dialog_charge_ok);
                    startCharging = true;
                } else {
                    tip = getString(R.string.home_dialog_charge_cancel);
                    startCharging = false;
                }
                RobotDialog dialog = new RobotDialog(this);
                dialog.build();
                dialog.setTitle(getString(R.string.note));
                dialog.setMessage(tip);
                dialog.setPositiveButton(getString(R.string.ok), new ConditionalClickListener(this, startCharging));
                dialog.setNegativeButton(getString(R.string.cancel), null);
                dialog.show();
                return;
            }
            String tip = getString(R.string.home_dialog_charge_pause);
            RobotDialog dialog = new RobotDialog(this);
            dialog.build();
            dialog.setTitle(getString(R.string.note));
            dialog.setMessage(tip);
            dialog.setPositiveButton(getString(R.string.ok), new HomeActionClickListener(this));
            dialog.setNegativeButton(getString(R.string.cancel), null);
            dialog.show();
        }
    }

    /**
     * 故障状态
     */
    final void showFaultInfo(int faultCode) {
        // The fault is stored and the banner made tappable with an arrow first; codes 507, 511,
        // 512, 517 and 2003 take that back. An unknown code returns after these steps, leaving the
        // text unchanged.
        this.faultCode = faultCode;
        errorLayout.setClickable(true);
        errorNextImage.setImageResource(R.drawable.right_arrow);
        errorNextImage.setVisibility(View.VISIBLE);
        String faultTitle = "";
        String summeryText;
        switch (faultCode) {
            case 100:
                faultTitle = getString(R.string.fault_title_100);
                summeryText = getString(R.string.fault_summery_100);
                break;
            case 500:
                faultTitle = getString(R.string.fault_title_500);
                summeryText = getString(R.string.fault_summery_500);
                break;
            case 501:
                faultTitle = getString(R.string.fault_title_501);
                summeryText = getString(R.string.fault_summery_501);
                break;
            case 502:
                faultTitle = getString(R.string.fault_title_502_518);
                summeryText = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                faultTitle = getString(R.string.fault_title_503);
                summeryText = getString(R.string.fault_summery_503);
                break;
            case 504:
                faultTitle = getString(R.string.fault_title_504);
                summeryText = getString(R.string.fault_summery_504);
                break;
            case 505:
                faultTitle = getString(R.string.fault_title_505);
                summeryText = getString(R.string.fault_summery_505);
                break;
            case 506:
                faultTitle = getString(R.string.fault_title_506);
                summeryText = getString(R.string.fault_summery_506);
                break;
            case 507:
                faultTitle = getString(R.string.fault_title_507);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                summeryText = "";
                break;
            case 508:
                faultTitle = getString(R.string.fault_title_508);
                summeryText = getString(R.string.fault_summery_508);
                break;
            case 509:
                faultTitle = getString(R.string.fault_title_509);
                summeryText = getString(R.string.fault_summery_509);
                break;
            case 510:
                faultTitle = getString(R.string.fault_title_510);
                summeryText = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                faultTitle = getString(R.string.fault_title_511_512);
                summeryText = getString(R.string.fault_summery_511_512);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 513:
                faultTitle = getString(R.string.fault_title_513_514);
                summeryText = getString(R.string.fault_summery_513_514);
                break;
            case 514:
                faultTitle = getString(R.string.fault_title_513_514);
                summeryText = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                faultTitle = getString(R.string.fault_title_515);
                summeryText = getString(R.string.fault_summery_515);
                break;
            case 516:
                summeryText = "";
                break;
            case 517:
                faultTitle = getString(R.string.fault_title_517);
                summeryText = getString(R.string.fault_summery_517);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 518:
                faultTitle = getString(R.string.fault_title_502_518);
                summeryText = getString(R.string.fault_summery_502_518);
                // Fault 518 also re-enables the controls and resets start and charge buttons to
                // their idle look.
                enableControls();
                updateStartButton(0);
                updateChargeButton(3);
                break;
            case 519:
                faultTitle = getString(R.string.fault_title_519);
                summeryText = getString(R.string.fault_summery_519);
                break;
            case 520:
                faultTitle = getString(R.string.fault_title_520);
                summeryText = getString(R.string.fault_summery_520);
                break;
            case 521:
                // Faults 521 to 523 also forget the last status, so the next report is treated as
                // new.
                currentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_521);
                summeryText = getString(R.string.fault_summery_521);
                break;
            case 522:
                currentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_522);
                summeryText = getString(R.string.fault_summery_522);
                break;
            case 523:
                currentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_523);
                summeryText = getString(R.string.fault_summery_523);
                break;
            case 525:
                faultTitle = getString(R.string.fault_title_525);
                summeryText = "";
                break;
            case 526:
                faultTitle = getString(R.string.fault_title_526);
                summeryText = "";
                break;
            case 2003:
                faultTitle = getString(R.string.fault_title_2003);
                errorLayout.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                summeryText = "";
                break;
            default:
                return;
        }
        // Fault 516 sets no title and an empty summary, so it stops here without showing the
        // banner.
        if (TextUtils.isEmpty(faultTitle) && TextUtils.isEmpty(summeryText)) {
            return;
        }
        // A fault banner replaces the warning banner, and the summary line is hidden when there is
        // no summary text.
        errorLayout.setVisibility(View.VISIBLE);
        warnLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(summeryText)) {
            errorSummaryText.setVisibility(View.GONE);
        } else {
            errorSummaryText.setVisibility(View.VISIBLE);
        }
        errorTitleText.setText(faultTitle);
        errorSummaryText.setText(summeryText);
    }

    private void showConnectTaskDialog() {
        // Same message as showPlanStopDialog, but confirming goes through MapPlanClickListener.
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(context.getString(R.string.note));
        dialog.setMessage(context.getString(R.string.clean_plan_set_up_plan_and_stop_tip));
        dialog.setPositiveButton(context.getString(R.string.ok), new MapPlanClickListener(this));
        dialog.setNegativeButton(context.getString(R.string.cancel), null);
        dialog.show();
    }

    final void showTipStatus(int status) {
        // Tip banner without an icon: 1 shows connecting, 2 the area edit tip, 3 the wall edit
        // tip; other values keep the previous text. The warn button's visibility is not changed
        // here.
        warnLayout.setVisibility(View.VISIBLE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        warnImage.setVisibility(View.GONE);
        if (status != 1) {
            if (status != 2) {
                if (status == 3) {
                    warnTipText.setText(getString(R.string.home_wall_edit_tip));
                }
            } else {
                warnTipText.setText(getString(R.string.home_area_edit_tip));
            }
        } else {
            warnTipText.setText(getString(R.string.home_status_connecting));
        }
    }

    private void showPlanStopDialog() {
        // Confirming goes through OpenHistoryClickListener, leading on from the add-map flow.
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(context.getString(R.string.note));
        dialog.setMessage(context.getString(R.string.clean_plan_set_up_plan_and_stop_tip));
        dialog.setPositiveButton(context.getString(R.string.ok), new OpenHistoryClickListener(this));
        dialog.setNegativeButton(context.getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * 状态栏显示信息
     */
    final void showWarnStatus(int status) {
        // Success-style banner. 2100 and 2101 show an end-task button and lock every control
        // except More; 2103 unlocks the controls; 2107 ends self-check and relocalization; 2108
        // and 2110 set those flags and rebuild the panels so the wall button hides.
        warnLayout.setVisibility(View.VISIBLE);
        warnImage.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        warnImage.setImageResource(R.drawable.icon_success);
        switch (status) {
            case 2100:
                warnTipText.setText(getString(R.string.fault_broken_go_home));
                warnButton.setVisibility(View.VISIBLE);
                warnButton.setText(getString(R.string.home_warn_end_task));
                warnButton.requestFocus();
                updateChargeButton(0);
                disableControls();
                updateStartButton(0);
                moreLayout.setClickable(true);
                moreText.setAlpha(1.0f);
                moreImage.setAlpha(1.0f);
                break;
            case 2101:
                warnTipText.setText(getString(R.string.fault_broken_charing));
                warnButton.setVisibility(View.VISIBLE);
                warnButton.setText(getString(R.string.home_warn_end_task));
                warnButton.requestFocus();
                updateStartButton(0);
                updateChargeButton(3);
                disableControls();
                moreLayout.setClickable(true);
                moreText.setAlpha(1.0f);
                moreImage.setAlpha(1.0f);
                break;
            case 2102:
                warnTipText.setText(getString(R.string.home_clean_ok_go_home));
                break;
            case 2103:
                warnTipText.setText(getResources().getString(R.string.home_status_charging));
                mChargeFinished = false;
                warnButton.setVisibility(View.GONE);
                enableControls();
                updateStartButton(0);
                break;
            case 2104:
                warnTipText.setText(getResources().getString(R.string.home_status_recharge));
                break;
            case 2105:
                warnTipText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mChargeFinished = true;
                break;
            case 2106:
                warnTipText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                resetRobotCheckState();
                warnTipText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                mRelocalizing = true;
                onWorkStatusChanged(currentWorkStatus);
                warnTipText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mPowerSeekEnabled = true;
                warnTipText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                mSelfChecking = true;
                onWorkStatusChanged(currentWorkStatus);
                warnTipText.setText(getString(R.string.fault_robot_self_checking));
                break;
            default:
                break;
        }
    }

    private void showFirmwareUpgradeDialog() {
        // Confirming goes through HomeSettingsClickListener; cancel just closes.
        RobotDialog mRobotDialog = new RobotDialog(this);
        mRobotDialog.build();
        mRobotDialog.setTitle(getString(R.string.note));
        mRobotDialog.setMessage(getString(R.string.setting_firmware_upgrade_notice));
        mRobotDialog.setPositiveButton(getString(R.string.ok), new HomeSettingsClickListener(this));
        mRobotDialog.setNegativeButton(getString(R.string.cancel), null);
        mRobotDialog.show();
    }

    /**
     * 警告信息
     */
    final void showWarnTip(int status) {
        // Warning-style banner: 2000 and 2003 set their texts, and other values keep the previous
        // text.
        warnLayout.setVisibility(View.VISIBLE);
        warnImage.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        warnImage.setImageResource(R.drawable.icon_warn);
        if (status != 2000) {
            if (status == 2003) {
                warnTipText.setText(getString(R.string.fault_low_power_plan_dis));
            }
        } else {
            warnTipText.setText(getString(R.string.fault_handppen_dust_box_full));
        }
    }

    /**
     * 编辑区域及电子墙模式
     */
    private void showEditMode() {
        // Hides the normal bars and turns map editing on. Mode 4 shows the area edit bar; mode 13
        // shows the wall edit bar and hides the clean info, location and settings views. Other
        // modes only hide the bars.
        controlLayout.setVisibility(View.GONE);
        rightControlLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        mapApi.setCleanModeEdit(currentMode, true);
        int mode = currentMode;
        if (mode == 4) {
            addImage.setImageResource(R.drawable.home_wall_add);
            titleText.setText(getString(R.string.home_title_area_edit));
            editLayout.setVisibility(View.VISIBLE);
            editWallLayout.setVisibility(View.GONE);
            runOnUiShowStatus(9, 2);
        } else if (mode == 13) {
            addImage.setImageResource(R.drawable.home_wall_add);
            titleText.setText(getString(R.string.home_title_wall_edit));
            editLayout.setVisibility(View.GONE);
            editWallLayout.setVisibility(View.VISIBLE);
            cleanInfoLayout.setVisibility(View.GONE);
            mapLocationImage.setVisibility(View.GONE);
            settingImage.setVisibility(View.GONE);
            saveText.setVisibility(View.VISIBLE);
            runOnUiShowStatus(9, 3);
        }
    }

    /**
     * 根据尘盒类型更新拖地模式及功率、水量调节
     */
    final void updateButtonMode(int changedType) {
        // Dust box 0 or 1: scrubbing greyed, water off, power on only for 1. Type 2: scrubbing
        // available, water on, power off. Type 3: both on. Other types change nothing. Seek bars
        // exist only after showPowerModeDialog has run, hence the null checks.
        Log.i("ActivityHome", "updateButtonMode: --->>>> dustBox: " + changedType);
        switch (changedType) {
            case 0:
            case 1:
                if (modeAdapter != null && modeList != null) {
                    if (mScrubbingModeInfo == null) {
                        mScrubbingModeInfo = new ModeInfo();
                    }
                    mScrubbingModeInfo.setDisableImageResId(R.drawable.home_scrubbing);
                    mScrubbingModeInfo.setEnable(false);
                    mScrubbingModeInfo.setDisable(true);
                    mScrubbingModeInfo.setEnableImageResId(R.drawable.home_scrubbing_enabled);
                    mScrubbingModeInfo.setTextResId(R.string.home_mode_scrubbing);
                    // Grid position 1 is the scrubbing entry from initModeList; it is replaced,
                    // not edited, so the adapter must be notified.
                    modeList.set(1, mScrubbingModeInfo);
                    modeAdapter.notifyDataSetChanged();
                }
                if (waterSeekBar != null) {
                    waterSeekBar.setEnabled(false);
                    // 0.13 alpha is the dimmed look for a disabled adjuster.
                    waterAdjustLayout.setAlpha(0.13f);
                    waterTextLayout.setAlpha(0.13f);
                }
                if (changedType == 1) {
                    if (powerSeekBar != null) {
                        powerSeekBar.setEnabled(true);
                        powerAdjustLayout.setAlpha(1f);
                        powerTextLayout.setAlpha(1f);
                    }
                } else {
                    if (powerSeekBar != null) {
                        powerSeekBar.setEnabled(false);
                        powerAdjustLayout.setAlpha(0.13f);
                        powerTextLayout.setAlpha(0.13f);
                    }
                }
                break;
            case 2:
                if (modeAdapter != null && modeList != null) {
                    if (mScrubbingModeInfo == null) {
                        mScrubbingModeInfo = new ModeInfo();
                    }
                    mScrubbingModeInfo.setDisableImageResId(R.drawable.home_scrubbing);
                    mScrubbingModeInfo.setEnable(false);
                    mScrubbingModeInfo.setDisable(false);
                    mScrubbingModeInfo.setEnableImageResId(R.drawable.home_scrubbing_enabled);
                    mScrubbingModeInfo.setTextResId(R.string.home_mode_scrubbing);
                    modeList.set(1, mScrubbingModeInfo);
                    modeAdapter.notifyDataSetChanged();
                    Log.i("ActivityHome", "updateButtonMode: --->>>> dustBox: =2 ");
                }
                if (waterSeekBar != null) {
                    waterSeekBar.setEnabled(true);
                    waterAdjustLayout.setAlpha(1f);
                    waterTextLayout.setAlpha(1f);
                }
                if (powerSeekBar != null) {
                    powerSeekBar.setEnabled(false);
                    powerAdjustLayout.setAlpha(0.13f);
                    powerTextLayout.setAlpha(0.13f);
                }
                break;
            case 3:
                if (modeAdapter != null && modeList != null) {
                    if (mScrubbingModeInfo == null) {
                        mScrubbingModeInfo = new ModeInfo();
                    }
                    mScrubbingModeInfo.setDisableImageResId(R.drawable.home_scrubbing);
                    mScrubbingModeInfo.setEnable(false);
                    mScrubbingModeInfo.setDisable(false);
                    mScrubbingModeInfo.setEnableImageResId(R.drawable.home_scrubbing_enabled);
                    mScrubbingModeInfo.setTextResId(R.string.home_mode_scrubbing);
                    modeList.set(1, mScrubbingModeInfo);
                    modeAdapter.notifyDataSetChanged();
                }
                if (waterSeekBar != null) {
                    waterSeekBar.setEnabled(true);
                    waterAdjustLayout.setAlpha(1f);
                    waterTextLayout.setAlpha(1f);
                }
                if (powerSeekBar != null) {
                    powerSeekBar.setEnabled(true);
                    powerAdjustLayout.setAlpha(1f);
                    powerTextLayout.setAlpha(1f);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退出当前模式提示
     */
    private void exitModeDialogShow() {
        // Picks the exit message: 1 and 16 scrubbing, 2 and 17 edge, 3 spot, 4 area, 10 room, 15
        // spiral. Any other mode, 11 and 13 included, returns with no dialog.
        int mode = currentMode;
        String tip;
        if (mode != 1) {
            if (mode != 2) {
                if (mode == 3) {
                    tip = getString(R.string.home_dialog_exit_mode_spot);
                } else if (mode == 4) {
                    tip = getString(R.string.home_dialog_exit_mode_area);
                } else if (mode == 10) {
                    tip = getString(R.string.home_dialog_exit_mode_room);
                } else {
                    switch (mode) {
                        case 15:
                            tip = getString(R.string.home_dialog_exit_mode_spiral);
                            break;
                        case 16:
                            tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                            break;
                        case 17:
                            tip = getString(R.string.home_dialog_exit_mode_edge);
                            break;
                        default:
                            return;
                    }
                }
            } else {
                tip = getString(R.string.home_dialog_exit_mode_edge);
            }
        } else {
            tip = getString(R.string.home_dialog_exit_mode_scrubbing);
        }
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(tip);
        // Confirming goes through HomeResetClickListener; cancel leaves the mode unchanged.
        dialog.setPositiveButton(getString(R.string.ok), new HomeResetClickListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    private void clickPlanButton() {
        // On the first call only, selects the memory map whose ID equals the map head shown; if
        // several match, the last one wins.
        if (!mapIndexInitialized) {
            mapIndexInitialized = true;
            if (mMemoryMapList != null) {
                for (int index = 0; index < mMemoryMapList.size(); index++) {
                    if (mMemoryMapList.get(index).getmMapId() == mapApi.getMapHeadId()) {
                        selectedMapIndex = index;
                    }
                }
            }
        }
        planImage.setImageResource(R.drawable.home_map);
        // Gets the cached map list state from MemoryMapCacheUtil, which the confirm listener also
        // receives while cleaning.
        MemoryMapListCache cache = MemoryMapCacheUtil.getInstance().updateMemoryMapCache(this, mapApi);
        if (isCleaningActive()) {
            RobotDialog dialog = new RobotDialog(this);
            dialog.build();
            dialog.setTitle(getString(R.string.note));
            dialog.setMessage(getResources().getString(R.string.home_dialog_stop_current_ok));
            dialog.setPositiveButton(getString(R.string.ok), new MapListClickListener(this, cache));
            dialog.setNegativeButton(getString(R.string.cancel), new MapCloseClickListener(this));
            dialog.setOnDismissListener(new MapDialogDismissListener(this));
            dialog.show();
        } else {
            // An unchanged cache with entries is shown at once by refilling mMemoryMapList in
            // place and opening the manage dialog. Otherwise all global maps are requested again,
            // with a loading dialog of up to 20 s.
            if (cache != null && cache.getMapChange() == MemoryMapListCache.MapStatus.MapUnChange) {
                List<MemoryMap> list = cache.getList();
                if (list != null && list.size() > 0) {
                    mMemoryMapList.clear();
                    mMemoryMapList.addAll(list);
                    mapPagerAdapter.notifyDataSetChanged();
                    Dialog dialog = mapManageDialog;
                    if (dialog != null && !dialog.isShowing()) {
                        mapManageDialog.show();
                    }
                    return;
                }
            }
            mMapListLoading = true;
            NativeCaller.DeviceGetAllGlobalMap();
            showLoadingDialogDelayed(20000);
        }
    }

    /**
     * 显示更多模式
     */
    private void showMoreDialog() {
        // Built once; the grid shares modeAdapter, which is refreshed on every open so highlight
        // changes show.
        if (moreDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_more, null);
            GridView modeGridView = view.findViewById(R.id.dialog_clean_mode_grid_view);
            modeGridView.setAdapter(modeAdapter);
            modeGridView.setOnItemClickListener(new HomeItemClickListener(this));
            moreDialog = new HomeDialogTouchListener(this, this, R.style.AlertDialogStyle);
            moreDialog.setContentView(view);
            moreDialog.setCanceledOnTouchOutside(true);
            moreDialog.setCancelable(true);
            fitDialogToScreen(moreDialog);
        }
        modeAdapter.notifyDataSetChanged();
        if (!moreDialog.isShowing()) {
            moreDialog.show();
        }
        moreImage.setImageResource(R.drawable.home_more_select);
    }

    @Override
    protected void initViews() {
        // Every control uses this activity as its click listener, so onClick dispatches on view
        // IDs.
        titleBackImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        mapTextLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        powerModeLayout.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        areaImage.setOnClickListener(this);
        spotImage.setOnClickListener(this);
        wallImage.setOnClickListener(this);
        areaEditImage.setOnClickListener(this);
        mapLocationImage.setOnClickListener(this);
        warnButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        areaWallAddLayout.setOnClickListener(this);
        lineWallAddLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    /**
     * 关闭地图列表弹窗
     */
    final void hideMapListDialog() {
        // Dismissal is posted to the UI thread, so it can be called from reply handlers.
        runOnUiThread(new DismissDialogsRunnable(this));
    }

    protected void hideMoreDialog() {
        // Guarded against dismissing a dialog that was never built or whose activity is finishing;
        // the icon is reset either way.
        if (moreDialog != null && !isFinishing()) {
            moreDialog.dismiss();
        }
        moreImage.setImageResource(R.drawable.home_more);
    }

    /**
     * 刷新地图列表指示点
     */
    public void refreshMapPoints() {
        // One dot per memory map. Both states use the same size and margins, and only the
        // background differs. Example: 3 maps with selectedMapIndex 1 give unselected, selected,
        // unselected.
        pointLayout.removeAllViews();
        List<MemoryMap> list = mMemoryMapList;
        if (list == null) {
            return;
        }
        int length = list.size();
        for (int index = 0; index < length; index++) {
            ImageView pointImageView = new ImageView(this);
            int checkSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams pointParams;
            if (index == selectedMapIndex) {
                pointImageView.setLayoutParams(new ViewGroup.LayoutParams(checkSize, checkSize));
                pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(checkSize, checkSize));
                pointImageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                pointImageView.setLayoutParams(new ViewGroup.LayoutParams(checkSize, checkSize));
                pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(checkSize, checkSize));
                pointImageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            pointParams.leftMargin = pointMargin;
            pointParams.rightMargin = pointMargin;
            pointLayout.addView(pointImageView, pointParams);
        }
    }

    private void clickAddButton(int positionValue) {
        RobotLog.info("ActivityHome", "clickAddAreaButton mCurrentMode : " + currentMode);
        // Turns map editing on, then counts shapes: area mode counts areas, other modes count
        // walls for the given position. At 10 or more the matching limit toast appears.
        if (mapApi.getEventMode() == 1) {
            return;
        }
        mapApi.setCleanModeEdit(currentMode, true);
        int num = currentMode == 4 ? mapApi.checkAreaState(false) : mapApi.checkAreaStateWith(true, positionValue);
        if (num >= 10) {
            if (currentMode == 4) {
                ToastUtils.getInstance(context).show(getString(R.string.home_area_num_limited));
            } else {
                ToastUtils.getInstance(context).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    /**
     * 切换模式
     */
    final void onModeSelected(int position) {
        // Nothing is done without a network connection, and the more dialog stays open in that
        // case.
        if (!NativeCaller.NetConnctStatus()) {
            ToastUtils.getInstance(context).show(getString(R.string.fault_check_net_available));
            return;
        }
        int modeIndex = position;
        // This is a reverse lookup from a grid position back to its mode key. modeIndexMap is
        // currently the identity for 0–7, and if no key matches, the position itself is used
        // (explore 8, find robot 9, room plans 10).
        for (Integer key : modeIndexMap.keySet()) {
            int keyValue = key;
            if (modeIndexMap.get(Integer.valueOf(keyValue)).intValue() == position) {
                modeIndex = keyValue;
                break;
            }
        }
        // Branches on the mode key. Manual (0) stops and waits for the manual status; scrubbing
        // (1) starts only for dust box types other than 0 and 1; in room selection (mode 10)
        // scrubbing and edge switch to their room variants 16 and 17, which startClean sends as
        // room cleans.
        switch (modeIndex) {
            case 0:
                stopClean(context);
                updateModeSelection(11);
                showLoadingDialog();
                mTimeoutHandler.sendDelayedMessage(0, 10000L);
                // The loading dialog and message 0 are cleared when status 2 arrives and opens
                // manual control.
                NativeCaller.DeviceManualCtrl(RuntimeState.deviceId, 10);
                break;
            case 1: {
                int dustBoxType = mDustBoxTypeValue;
                if (dustBoxType != 1 && dustBoxType != 0) {
                    if (currentMode == 10) {
                        currentMode = 16;
                    } else {
                        currentMode = 1;
                    }
                    startClean(this);
                }
                break;
            }
            case 2:
                if (currentMode == 10) {
                    currentMode = 17;
                } else {
                    currentMode = 2;
                }
                startClean(this);
                break;
            case 3:
                clickSpotCleanButton();
                break;
            case 4:
                clickAreaCleanButton();
                break;
            case 5:
                toggleTwiceClean();
                break;
            case 6:
                openPlanListActivity();
                break;
            case 7:
                openHistoryActivity();
                break;
            case 8:
                exploreClean();
                break;
            case 9:
                findRobot();
                break;
            case 10:
                roomCleanDialog.show();
                break;
            default:
                break;
        }
        // Closes the more dialog after any choice, including one that did nothing.
        hideMoreDialog();
    }

    /**
     * 处理实时获取的工作状态
     */
    final void onWorkStatusChanged(int workStatus) {
        // Recorded first so updateChargeButton, called below, sees the new status.
        lastWorkState = workStatus;
        switch (workStatus) {
            // Idle: room selection (mode 10) is kept; otherwise auto mode is restored with the
            // normal panels. The cleaning path and global cache are cleared, and charge state 4
            // resolves through autoCleanState.
            case 0:
                if (currentMode == 10) {
                    currentMode = 10;
                } else {
                    currentMode = 11;
                    showWallControlMode();
                    showControlPanel();
                }
                updateModeSelection(currentMode);
                updateStartButton(0);
                updateChargeButton(4);
                mapApi.clearCleanPath();
                mapApi.clearGlobalCache();
                break;
            // Running auto clean: in room selection the room picking is locked and the mode kept;
            // otherwise auto mode is highlighted.
            case 1:
                if (currentMode == 10) {
                    mapApi.setRoomEditEnabled(false);
                    updateTitleForMode(currentMode);
                    mapApi.setCleanModeEdit(currentMode, false);
                } else {
                    currentMode = 11;
                    updateModeSelection(11);
                }
                updateStartButton(2);
                updateChargeButton(0);
                showIdleControls();
                break;
            // Manual control: clears loading and message 0 left by onModeSelected, then opens the
            // manual control screen with control mode 4.
            case 2: {
                currentMode = 11;
                updateModeSelection(11);
                updateStartButton(0);
                updateChargeButton(4);
                mapApi.clearCleanPath();
                mTimeoutHandler.removeMessages(0);
                dismissLoadingDialog();
                Intent intent = new Intent(context, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.EXTRA_CONTROL_MODE, 4);
                startActivity(intent);
                break;
            }
            // Paused: a wall editor (13) reopens its editor, room selection stays as it is, any
            // other mode returns to auto.
            case 4: {
                updateStartButton(0);
                updateChargeButton(0);
                int mode = currentMode;
                if (mode == 13) {
                    updateModeSelection(13);
                    showEditMode();
                    break;
                }
                if (mode == 10) {
                    mapApi.setRoomEditEnabled(false);
                    mapApi.setCleanModeEdit(currentMode, false);
                    updateTitleForMode(currentMode);
                    break;
                }
                currentMode = 11;
                updateModeSelection(11);
                showWallControlMode();
                break;
            }
            // Statuses 5, 10, 11 and 12 lock the controls and show the charge layout; only the
            // charge button's label differs between them.
            case 5:
                disableControls();
                updateStartButton(0);
                updateChargeButton(1);
                showChargeControls();
                break;
            // Spot moving or cleaning: spot mode with the pause button.
            case 6:
            case 7:
                currentMode = 3;
                updateModeSelection(3);
                updateStartButton(2);
                updateChargeButton(0);
                showIdleControls();
                break;
            // Spot paused: a wall editor reopens; otherwise spot mode with the edit-save layout so
            // the target can be moved.
            case 9:
                if (currentMode == 13) {
                    showEditMode();
                    break;
                }
                currentMode = 3;
                updateModeSelection(3);
                updateStartButton(0);
                updateChargeButton(0);
                showEditSaveControls();
                break;
            case 10:
                disableControls();
                updateStartButton(0);
                updateChargeButton(2);
                showChargeControls();
                break;
            case 11:
                disableControls();
                // updateChargeButtonEnabled with 5 enables the charge button, so it stays usable
                // during this state even after disableControls.
                updateChargeButtonEnabled(5);
                updateChargeButton(2);
                showChargeControls();
                break;
            case 12:
                disableControls();
                updateStartButton(0);
                updateChargeButton(1);
                showChargeControls();
                break;
            // Spot idle: like spot paused but with charge state 4.
            case 14:
                currentMode = 3;
                updateModeSelection(3);
                updateStartButton(0);
                updateChargeButton(4);
                showEditSaveControls();
                break;
            // Spiral cleaning and spiral charging both map to mode 15; charging also locks the
            // controls.
            case 20:
                currentMode = 15;
                updateModeSelection(15);
                updateStartButton(1);
                updateChargeButton(0);
                showChargeControls();
                break;
            case 21:
                currentMode = 15;
                disableControls();
                updateModeSelection(15);
                updateStartButton(0);
                updateChargeButton(1);
                showChargeControls();
                break;
            // Edge cleaning; the room edge variant 17 is kept, anything else becomes 2.
            case 25:
                if (currentMode != 17) {
                    currentMode = 2;
                }
                updateModeSelection(2);
                updateStartButton(2);
                updateChargeButton(0);
                showIdleControls();
                break;
            case 26:
                currentMode = 2;
                disableControls();
                updateModeSelection(currentMode);
                updateStartButton(0);
                updateChargeButton(2);
                showChargeControls();
                break;
            // Edge paused: wall editor reopens; room edge 17 is kept; otherwise mode 2.
            case 27: {
                int mode = currentMode;
                if (mode == 13) {
                    showEditMode();
                    break;
                }
                if (mode == 17) {
                    updateModeSelection(2);
                    updateStartButton(0);
                    updateChargeButton(0);
                    showIdleControls();
                    break;
                }
                currentMode = 2;
                updateModeSelection(2);
                updateStartButton(0);
                updateChargeButton(0);
                showIdleControls();
                break;
            }
            case 28:
                currentMode = 2;
                disableControls();
                updateModeSelection(2);
                updateStartButton(1);
                updateChargeButton(2);
                showChargeControls();
                break;
            // Running area clean: area mode with the pause button.
            case 30:
                currentMode = 4;
                updateModeSelection(4);
                updateStartButton(2);
                updateChargeButton(0);
                showAreaControlMode();
                break;
            // Area paused: a wall editor reopens first; a pending area edit is consumed and opens
            // the area editor; otherwise the area control bar.
            case 31:
                if (currentMode == 13) {
                    showEditMode();
                } else if (mAreaEditing) {
                    mAreaEditing = false;
                    currentMode = 4;
                    showEditMode();
                } else {
                    currentMode = 4;
                    showAreaControlMode();
                }
                updateModeSelection(4);
                updateStartButton(0);
                updateChargeButton(0);
                break;
            case 32:
                currentMode = 4;
                disableControls();
                updateModeSelection(4);
                updateStartButton(0);
                updateChargeButton(1);
                showChargeControls();
                break;
            case 33:
                currentMode = 4;
                disableControls();
                updateModeSelection(4);
                updateStartButton(1);
                updateChargeButton(1);
                showChargeControls();
                break;
            // Area idle: opens the editor if one was requested, else area controls; charge state 4
            // resolves through autoCleanState.
            case 35:
                currentMode = 4;
                if (mAreaEditing) {
                    mAreaEditing = false;
                    showEditMode();
                } else {
                    showAreaControlMode();
                }
                updateModeSelection(4);
                updateStartButton(0);
                updateChargeButton(4);
                break;
            // Scrubbing; the room scrubbing variant 16 is kept, anything else becomes 1.
            case 36:
                if (currentMode != 16) {
                    currentMode = 1;
                }
                updateModeSelection(1);
                updateStartButton(2);
                updateChargeButton(0);
                showIdleControls();
                break;
            // Scrubbing paused: wall editor reopens; room scrubbing 16 is kept; otherwise mode 1.
            case 37: {
                int mode = currentMode;
                if (mode == 13) {
                    showEditMode();
                    break;
                }
                if (mode == 16) {
                    updateModeSelection(1);
                    updateStartButton(0);
                    updateChargeButton(0);
                    showIdleControls();
                    break;
                }
                currentMode = 1;
                updateModeSelection(1);
                updateStartButton(0);
                updateChargeButton(0);
                showIdleControls();
                break;
            }
            // Scrubbing going home locks the controls but keeps the idle layout, while 39 below
            // shows the charge layout.
            case 38:
                currentMode = 1;
                disableControls();
                updateModeSelection(1);
                updateStartButton(0);
                updateChargeButton(2);
                showIdleControls();
                break;
            case 39:
                currentMode = 1;
                disableControls();
                updateModeSelection(1);
                updateStartButton(1);
                updateChargeButton(2);
                showChargeControls();
                break;
            // Wall edit status only matters while the screen is in wall editing.
            case 46:
                if (currentMode == 13) {
                    showEditMode();
                }
                break;
            // Any other status, such as 13 or 45, changes nothing.
            default:
                break;
        }
    }

    /**
     * 更新充电按钮状态
     */
    private void updateChargeButton(int status) {
        Log.d("msetChargeButton\uff1a", status + "  " + lastWorkState);
        // Two overrides run before the switch: charging status (5) with state 1 and idle (0) with
        // state 4 set the labels early, and the switch then applies its own case as well.
        if (lastWorkState == 5 && status == 1) {
            chargeImage.setImageResource(R.drawable.home_charging);
            chargeText.setText(getString(R.string.home_status_cancel_charge));
            chargeLayout.setClickable(true);
            chargeImage.setAlpha(1.0f);
            chargeText.setAlpha(1.0f);
        } else if (lastWorkState == 0 && status == 4) {
            chargeImage.setImageResource(R.drawable.home_charge);
            chargeText.setText(getString(R.string.home_status_recharge));
            chargeLayout.setClickable(true);
            chargeImage.setAlpha(1.0f);
            chargeText.setAlpha(1.0f);
        }
        // An idle robot that reports charging ends room selection: the timeout task is cancelled,
        // a stop is sent, and the screen returns to auto mode with no rooms selected.
        if (lastWorkState == 0 && mChargeStatus == 1 && currentMode == 10) {
            cancelTimeoutTimer();
            stopClean(this);
            if (currentMode == 10) {
                currentWorkStatus = -1;
                currentMode = 11;
                mSelectRoomSet.clear();
            }
            mapApi.setSelectRoomMode(false);
        }
        switch (status) {
            case 0:
                chargeImage.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(true);
                chargeImage.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 1:
                chargeImage.setImageResource(R.drawable.home_charging);
                chargeText.setText(getString(R.string.home_status_cancel_charge));
                chargeLayout.setClickable(true);
                chargeImage.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 2:
                chargeImage.setImageResource(R.drawable.home_stop);
                chargeText.setText(getString(R.string.home_status_pause));
                chargeLayout.setClickable(true);
                chargeImage.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 3:
                chargeImage.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(true);
                chargeImage.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            // Resolves to one level of recursion: 3 when auto-clean is on, otherwise 0; both show
            // the recharge label.
            case 4:
                if (autoCleanState == 1) {
                    updateChargeButton(3);
                } else {
                    updateChargeButton(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新模式选择状态
     */
    private void updateModeSelection(int item) {
        // Clears all highlights except twice-clean, then highlights the mode's grid position.
        // Modes without an entry (10, 11, 13, 15, 16, 17) leave only twice-clean highlighted.
        clearModeEnable();
        Integer modeIndex = modeIndexMap.get(item);
        if (modeIndex != null && modeIndex.intValue() < modeList.size()) {
            modeList.get(modeIndex).setEnable(true);
        }
    }

    final void setCleanPreference(int type) {
        // Command 3044 with flag 1 followed by the preference type.
        RobotLog.info("ActivityHome", "setCleanPreference -> type : " + type);
        cleanPreferenceFlag = 1;
        List<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("" + cleanPreferenceFlag);
        list.add("" + type);
        NativeCallManager.getInstance().invokeNative(this, 3044, list);
    }

    /**
     * 更新清扫按钮状态
     */
    private void updateStartButton(int status) {
        // The value is stored even when it matches no case; 0 shows start, 1 stop and 2 pause, and
        // other values keep the current icon and text.
        this.playState = status;
        if (status != 0) {
            if (status != 1) {
                if (status == 2) {
                    cleanImage.setImageResource(R.drawable.home_stop);
                    cleanText.setText(getString(R.string.home_status_pause));
                }
            } else {
                cleanImage.setImageResource(R.drawable.home_stop);
                cleanText.setText(getString(R.string.home_status_stop));
            }
        } else {
            cleanImage.setImageResource(R.drawable.home_start_gray);
            cleanText.setText(getString(R.string.home_status_start));
        }
    }

    protected void initLayout() {
        // Looks up every view used elsewhere, so it must run before any method that touches them;
        // initData calls it.
        setContentView(R.layout.activity_home);
        titleBackImage = findViewById(R.id.title_back);
        settingImage = findViewById(R.id.home_setting_image);
        mapTextLayout = findViewById(R.id.home_map_text_layout);
        mapText = findViewById(R.id.home_map_text);
        titleText = findViewById(R.id.home_title_text);
        mapContainer = findViewById(R.id.home_map);
        timeText = findViewById(R.id.home_tv_time);
        batteryText = findViewById(R.id.home_battery_text);
        areaNumText = findViewById(R.id.home_area_num_text);
        chargeLayout = findViewById(R.id.home_charge_layout);
        planLayout = findViewById(R.id.home_plan_layout);
        cleanLayout = findViewById(R.id.home_clean_layout);
        powerModeLayout = findViewById(R.id.home_power_mode_layout);
        moreLayout = findViewById(R.id.home_more_layout);
        chargeImage = findViewById(R.id.home_charge_image);
        planImage = findViewById(R.id.home_plan_image);
        cleanImage = findViewById(R.id.home_clean_image);
        powerModeImage = findViewById(R.id.home_power_mode_image);
        moreImage = findViewById(R.id.home_more_image);
        chargeText = findViewById(R.id.home_charge_text);
        planText = findViewById(R.id.home_plan_text);
        cleanText = findViewById(R.id.home_clean_text);
        powerModeText = findViewById(R.id.home_power_mode_text);
        moreText = findViewById(R.id.home_more_text);
        newVersionImage = findViewById(R.id.home_new_version);
        warnLayout = findViewById(R.id.home_warn_layout);
        warnImage = findViewById(R.id.home_img_warn);
        warnTipText = findViewById(R.id.home_tv_warn_tip);
        warnButton = findViewById(R.id.home_warn_button);
        rightControlLayout = findViewById(R.id.home_right_control_layout);
        areaLayout = findViewById(R.id.home_area_layout);
        spotLayout = findViewById(R.id.home_spot_layout);
        wallLayout = findViewById(R.id.home_wall_layout);
        areaEditLayout = findViewById(R.id.home_area_edit_layout);
        areaImage = findViewById(R.id.home_area_image);
        spotImage = findViewById(R.id.home_spot_image);
        wallImage = findViewById(R.id.home_wall_image);
        areaEditImage = findViewById(R.id.home_area_edit_image);
        mapLocationImage = findViewById(R.id.home_map_location_image);
        cleanInfoLayout = findViewById(R.id.home_clean_info_layout);
        editWallLayout = findViewById(R.id.home_edit_wall_layout);
        areaWallAddLayout = findViewById(R.id.home_area_wall_add_layout);
        lineWallAddLayout = findViewById(R.id.home_line_wall_add_layout);
        saveText = findViewById(R.id.home_setting_save_text);
        controlLayout = findViewById(R.id.home_control_layout);
        editLayout = findViewById(R.id.home_edit_layout);
        saveLayout = findViewById(R.id.home_save_layout);
        addLayout = findViewById(R.id.home_add_layout);
        addImage = findViewById(R.id.home_add_image);
        errorLayout = findViewById(R.id.home_error_layout);
        errorTitleText = findViewById(R.id.home_error_title_text);
        errorSummaryText = findViewById(R.id.home_error_summery_text);
        errorNextImage = findViewById(R.id.home_error_next_image);
        // Marquee scrolling lets long warning texts and button labels run on one line.
        setMarquee(warnTipText);
        setMarquee(warnButton);
    }

    void setDeviceSwitch(boolean enable) {
        // The flag is sent as the text "true" or "false" after the device ID, for command 3008.
        List<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("" + RuntimeState.deviceId);
        list.add("" + enable);
        NativeCallManager.getInstance().invokeNative(this, 3008, list);
    }

    private void setChargeButtonDisabled(boolean disabled) {
        // The charge button is locked and dimmed to half opacity, or unlocked at full opacity.
        if (disabled) {
            chargeLayout.setClickable(false);
            chargeImage.setAlpha(0.5f);
            chargeText.setAlpha(0.5f);
        } else {
            chargeLayout.setClickable(true);
            chargeImage.setAlpha(1.0f);
            chargeText.setAlpha(1.0f);
        }
    }

    private void showTwiceCleanDialog(boolean enable) {
        // The message depends on the direction; BooleanClickListener receives the same flag.
        String tip = enable ? getString(R.string.home_dialog_enable_clean_twice)
                : getString(R.string.home_dialog_disable_clean_twice);
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(tip);
        dialog.setPositiveButton(getString(R.string.ok), new BooleanClickListener(this, enable));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * 网络断开提示
     */
    @Override
    public void onNetStatusChanged(int status) {
        // Status 0 shows an offline banner whose button text is the connect label that
        // clickWarnButton checks. Any other value hides the banner only when it still shows the
        // network text, so other warnings stay, then selects the device again.
        RobotLog.info("ActivityHome", "onNetChange netType : " + status);
        if (status != 0) {
            if (warnLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available),
                    warnTipText.getText().toString())) {
                warnLayout.setVisibility(View.GONE);
                warnButton.setVisibility(View.GONE);
            }
            NativeCaller.SelectedDeviceId(RuntimeState.deviceId);
        } else {
            warnLayout.setVisibility(View.VISIBLE);
            warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            warnImage.setImageResource(R.drawable.icon_warn);
            warnImage.setVisibility(View.VISIBLE);
            warnButton.setVisibility(View.VISIBLE);
            warnButton.setText(getString(R.string.home_warn_connect));
            warnButton.requestFocus();
            warnTipText.setText(getString(R.string.fault_check_net_available));
        }
    }

    @Override
    protected void initData() {
        // Loads the layout and creates the image loader and the detached voice switch before the
        // rest of setup uses them.
        super.initData();
        initLayout();
        imageLoader = new ImageLoader(context);
        voiceSwitch = new Switch(this);
    }

    public void startTimeoutTimer(int statusCode) {
        // Cancels any running task first, so only one task exists at a time. The new task runs
        // immediately (delay 0) and then every 5000 ms, carrying statusCode.
        cancelTimeoutTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new HomeGlobalMapTimerTask(this, statusCode);
            mTimer.schedule(mTimerTask, 0L, 5000L);
        }
    }

    void sendVoiceMode(boolean enable) {
        // Same command 3044 as setCleanPreference; here the first parameter is 2, then "1" to
        // enable or "0" to disable.
        cleanPreferenceFlag = 2;
        List<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("2");
        if (enable) {
            list.add("1");
        } else {
            list.add("0");
        }
        NativeCallManager.getInstance().invokeNative(this, 3044, list);
    }

    /**
     * 处理各种事件
     */
    @Override
    public void handleNetJsonMessage(int cmd, String message) {
        // The base call runs first and the shared response is read after it; a null response drops
        // the message.
        super.handleNetJsonMessage(cmd, message);
        Log.d("home_NetJsonMessage\uff1a", message);
        Response currentResponse = response;
        if (currentResponse == null) {
            return;
        }
        switch (cmd) {
            case 3005:
                try {
                    // A successful history reply is parsed into map task IDs and its JSON cached
                    // under "historyMap".
                    if (currentResponse.getResult() == 0) {
                        historyRetried = false;
                        JsonObject info = response.getInfo();
                        parseRecordInfo(info);
                        // 缓存清扫记录
                        ObjectCache.serialize(info.toString(), context, "historyMap");
                    } else {
                        // When the reply is not successful, the history is requested again once.
                        // A second failure in a row gives up until the next request.
                        if (!historyRetried) {
                            historyRetried = true;
                            requestHistoryInfo();
                        } else {
                            historyRetried = false;
                        }
                    }
                } catch (Exception e) {
                    RobotLog.logExceptionWithMessage("ActivityHome", "clean info Exception : ", e);
                }
                break;
            case 3008:
                break;
            // Command 3009's reply ends the loading wait and the 10 s timeout; no result check is
            // made.
            case 3009:
                mTimeoutHandler.removeMessages(0);
                dismissLoadingDialog();
                break;
            // A successful 3010, 3011 or 3013 reply stops the status timer.
            case 3010:
                if (currentResponse.getResult() == 0) {
                    cancelStatusTimer();
                }
                break;
            case 3011:
                if (currentResponse.getResult() == 0) {
                    cancelStatusTimer();
                }
                break;
            case 3013:
                if (currentResponse.getResult() == 0) {
                    cancelStatusTimer();
                }
                break;
            // Device selection reply: on success the global info and work status are requested and
            // the repeating task starts with code 14587; on failure the device is selected again,
            // and this repeats for each failed reply.
            case 3015:
                if (currentResponse.getResult() == 0) {
                    NativeCaller.GetdeviceGlobalInfo(RuntimeState.deviceId);
                    NativeCaller.GetDeviceWorkStatus();
                    startTimeoutTimer(14587);
                } else {
                    RobotLog.info("ActivityHome", "SelectedDeviceId AppCache.did : " + RuntimeState.deviceId);
                    NativeCaller.SelectedDeviceId(RuntimeState.deviceId);
                }
                break;
            case 3016:
                RobotLog.info("ActivityHome", "DEVICE_CONTROL_UNLOCK");
                // Clears RuntimeState.flag when the unlock reply arrives.
                RuntimeState.flag = false;
                break;
            case 3022:
                runOnUiThread(new HomeRefreshTask(this));
                break;
            case 3027:
                if (currentResponse.getResult() == 0) {
                    // Stores the inverse of the switch state: a checked switch stores 0, an
                    // unchecked one stores 1; ToggleCheckTask then runs on the UI thread.
                    int voiceMode = !voiceSwitch.isChecked() ? 1 : 0;
                    SharedPreferencesUtils.putInt(context, "cleanRobot", "voiceMode", voiceMode);
                    runOnUiThread(new ToggleCheckTask(this));
                }
                break;
            case 3035:
                currentResponse.getResult();
                break;
            case 3041:
                // Success stops the status timer and forgets the last status; failure shows a
                // toast on the UI thread.
                if (currentResponse.getResult() == 0) {
                    cancelStatusTimer();
                    currentWorkStatus = -1;
                } else {
                    runOnUiThread(new SetFailedToastTask(this));
                }
                break;
            case 3044:
                currentResponse.getResult();
                break;
            case 3500:
                // The charge state is taken only from a successful reply; syncDeviceStatus checks
                // the result again before parsing.
                if (currentResponse.getResult() == 0) {
                    mChargeStatus = response.getInfo().get("chargeStatus").getAsInt();
                }
                syncDeviceStatus();
                break;
            // 3501 parses walls (isWall true) and 3502 areas (false); parseAreaInfo does nothing
            // outside area mode.
            case 3501:
                mTimeoutHandler.removeMessages(0);
                dismissLoadingDialog();
                runOnUiRefreshAreas();
                try {
                    parseAreaInfo(true);
                } catch (Exception e) {
                    RobotLog.logExceptionWithMessage("ActivityHome", "doParseWallData", e);
                }
                break;
            case 3502:
                mTimeoutHandler.removeMessages(0);
                dismissLoadingDialog();
                runOnUiRefreshAreas();
                try {
                    parseAreaInfo(false);
                } catch (Exception e) {
                    RobotLog.logExceptionWithMessage("ActivityHome", "doParseAreaInfo", e);
                }
                break;
            case 3503:
                break;
            case 3504:
                // A failed reply shows a toast; a successful one restarts the repeating task with
                // code 2048.
                if (currentResponse.getResult() != 0) {
                    runOnUiThread(new ShowSetFailedTask(this));
                    break;
                }
                startTimeoutTimer(2048);
                break;
            case 3505:
                // On success the area result is shown, the room and manage dialogs close and the
                // repeating task restarts; loading closes in both cases.
                mTimeoutHandler.removeMessages(0);
                if (response.getResult() == 0) {
                    runOnUiAreaSaved();
                    runOnUiDismissRoomCleanDialog();
                    startTimeoutTimer(2048);
                    runOnUiDismissMapManageDialog();
                }
                dismissLoadingDialog();
                break;
            case 3506:
                // On success the map is refreshed, and when mPlanAction is 2 the plan editor opens
                // for mMapName with no plan.
                mTimeoutHandler.removeMessages(0);
                if (response.getResult() == 0) {
                    runOnUiUpdateMap();
                    startTimeoutTimer(2048);
                    if (mPlanAction == 2) {
                        startCleanPlanActivity(mMapName, null);
                    }
                }
                dismissLoadingDialog();
                break;
            case 3508:
                runOnUiThread(new HidePopupRunnable(this));
                break;
            case 3517:
                dismissLoadingDialog();
                break;
            case 3520:
                // Map selection reply. With a pending switch, the name is cleared and the screen
                // waits for the 4016 global map push with task code 14587, leaving loading up;
                // otherwise the reply is handled and loading closes.
                if (currentResponse.getResult() == 0) {
                    if (mMapSwitchPending) {
                        mMapSwitchPending = false;
                        mMapName = "";
                        mWaitingGlobalMap = true;
                        startTimeoutTimer(14587);
                        runOnUiHandleMapPlanResponse();
                        break;
                    }
                    runOnUiHandleMapPlanResponse();
                    dismissLoadingDialog();
                    break;
                }
                dismissLoadingDialog();
                break;
            case 3521:
                dismissLoadingDialog();
                break;
            case 3522:
                // A successful 3522 reply starts cleaning in the current mode.
                if (currentResponse.getResult() == 0) {
                    startClean(this);
                }
                break;
            default:
                break;
        }
    }

    private void startRoomClean(int mode, int opt) {
        // At least one room is needed. Room IDs are copied in the set's iteration order; callers
        // pass mode 0, 1 or 2 for room modes 10, 16 and 17, and opt 1 to start or 2 to pause.
        int selectRoomSize = mSelectRoomSet.size();
        Log.i("ActivityHome", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (selectRoomSize < 1) {
            ToastUtils.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        // 获取房间ID
        byte[] roomIds = new byte[selectRoomSize];
        int count = 0;
        for (Byte roomID : mSelectRoomSet) {
            roomIds[count] = roomID.byteValue();
            count++;
        }
        Log.e("ActivityHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(roomIds));
        NativeCaller.DeviceTargetModeRoomClean(mode, opt, selectRoomSize, roomIds);
        // Room picking is locked once the command is sent.
        mapApi.setRoomEditEnabled(false);
    }

    public void cancelTimeoutTimer() {
        // timeoutCount resets only when a timer was running.
        Timer timer = this.mTimer;
        if (timer != null) {
            timer.cancel();
            this.mTimer = null;
            timeoutCount = 0;
        }
        if (mTimerTask != null) {
            mTimerTask = null;
        }
    }

    @Override
    public void onRoomsReset() {
        // mapApi callbacks post their UI work with runOnUiThread so views are only touched on the
        // UI thread.
        runOnUiThread(new HomeRefreshRcRunnable(this));
    }

    /**
     * 更新地图列表
     */
    @Override
    public void onMapListChanged(List<CleanPlanInfo.MapInfo> list) {
        // Posts the new map list to MapListRefreshTask on the UI thread.
        runOnUiThread(new MapListRefreshTask(this, list));
    }

    /**
     * 更新清扫计划
     */
    @Override
    public void onCleanPlanChanged(int current, List<CleanPlanInfo.RoomCleanPlan> plans) {
        // Posts the plans and current plan ID to RoomPlanFilterRunnable.
        runOnUiThread(new RoomPlanFilterRunnable(this, plans, current));
    }

    @Override
    public void onMapsLoaded(ArrayList<MemoryMap> maps) {
        // A null list is ignored; otherwise the maps are posted to MapListUpdateTask.
        if (maps != null) {
            Log.e("ActivityHome", "onMemoryMapList: " + maps.size() + " , " + maps);
            runOnUiThread(new MapListUpdateTask(this, maps));
        }
    }

    private void pauseFakeClean(Context context) {
        // Uses the same commands as start and pause with action "3". Spot mode sends a navigation
        // move with 2 only when a target exists and otherwise sends nothing; room modes fall
        // through to the default command 3010.
        RobotLog.info("ActivityHome", "pauseFakeClean -> mCurrentMode : " + currentMode
                + ", mCurrentWorkStatus : " + currentWorkStatus);
        List<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("" + RuntimeState.deviceId);
        list.add("3");
        switch (currentMode) {
            case 1:
                NativeCallManager.getInstance().invokeNative(context, 3042, list);
                break;
            case 2:
                NativeCallManager.getInstance().invokeNative(context, 3041, list);
                break;
            case 3: {
                float[] point = mapApi.getSettingNavigationPose();
                if (point == null) {
                    return;
                }
                NativeCaller.DeviceMapIDNavigateMove(mapApi.getMapHeadId(), 2, point[0], point[1], 0.0f);
                break;
            }
            case 4:
                NativeCallManager.getInstance().invokeNative(context, 3009, list);
                break;
            case 11:
                NativeCallManager.getInstance().invokeNative(context, 3010, list);
                break;
            default:
                NativeCallManager.getInstance().invokeNative(context, 3010, list);
                break;
        }
    }

    /**
     * 区域选择改变,刷新UI
     */
    @Override
    public void onRoomEnableChanged(int type, int state, HashSet<Byte> addIDs) {
        // Posts the new state and added IDs to HomeRoomEnableRunnable.
        runOnUiThread(new HomeRoomEnableRunnable(this, state, addIDs));
    }

    @Override
    public void onRoomStateChanged(byte id, boolean selected) {
        // Adding an ID already present or removing an absent one leaves the set unchanged.
        if (selected) {
            mSelectRoomSet.add(id);
        } else {
            mSelectRoomSet.remove(id);
        }
        Log.e("ActivityHome", "setSelect:   " + mSelectRoomSet);
    }

    private void startClean(Context context) {
        // Action "1" follows the device ID. Each mode picks its command; modes with no case (for
        // example 0) send nothing.
        RobotLog.info("ActivityHome", "startClean -> mCurrentMode = " + currentMode
                + ", mCurrentWorkStatus = " + currentWorkStatus);
        List<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("" + RuntimeState.deviceId);
        list.add("1");
        switch (currentMode) {
            case 1: {
                NativeCallManager.getInstance().invokeNative(context, 3042, list);
                int status = currentWorkStatus;
                // The scrubbing tip appears only when the device is not already in a scrubbing
                // status (1, 36 to 39).
                if (status != 1 && status != 36 && status != 37 && status != 38 && status != 39) {
                    Toast.makeText(this, R.string.home_scrubbing_tips, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 2:
                NativeCallManager.getInstance().invokeNative(context, 3041, list);
                break;
            case 3: {
                // Spot cleaning needs a target set on the map; without one a toast asks for it and
                // nothing is sent.
                float[] point = mapApi.getSettingNavigationPose();
                if (point == null) {
                    ToastUtils.getInstance(this.context).show(getString(R.string.home_toast_set_point));
                    return;
                }
                NativeCaller.DeviceMapIDNavigateMove(mapApi.getMapHeadId(), 1, point[0], point[1], 0.0f);
                break;
            }
            case 4:
                // Area cleaning needs at least one area, checked as in saveEditedAreas.
                if (mapApi.queryAreaState(false) == 0) {
                    ToastUtils.getInstance(this.context).show(getString(R.string.home_area_at_least));
                    return;
                }
                NativeCallManager.getInstance().invokeNative(context, 3009, list);
                break;
            case 10:
                // Room variants go through startRoomClean with modes 0, 1 and 2 and opt 1.
                startRoomClean(0, 1);
                break;
            case 11:
            case 13:
                NativeCallManager.getInstance().invokeNative(context, 3010, list);
                break;
            case 15:
                NativeCallManager.getInstance().invokeNative(context, 3043, list);
                break;
            case 16: {
                startRoomClean(1, 1);
                int status = currentWorkStatus;
                if (status != 1 && status != 16 && status != 36 && status != 37 && status != 38 && status != 39) {
                    Toast.makeText(this, R.string.home_scrubbing_tips, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 17:
                startRoomClean(2, 1);
                break;
            default:
                break;
        }
    }

    private void setMarquee(TextView view) {
        // Marquee scrolling needs a single line, focus and the selected state; a repeat limit of
        // -1 scrolls without end.
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setFocusable(true);
        view.setMarqueeRepeatLimit(-1);
        view.setFocusableInTouchMode(true);
        view.setSelected(true);
    }

    final void showDeleteMapDialog(int mapId) {
        // MapPlanSelectClickListener receives mapId so the confirmed deletion targets that map.
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(getString(R.string.home_delete_map));
        dialog.setPositiveButton(getString(R.string.ok), new MapPlanSelectClickListener(this, mapId));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * 处理从服务器上获取的地图数据
     */
    @Override
    public void handleBinaryMessage(int cmd, byte[] data, int length) {
        // Every binary message goes to mapApi first, then specific commands get extra handling.
        // 4015 cancels the repeating task and message 1. 4016 cancels the task but only closes
        // loading and posts its task while mWaitingGlobalMap is set.
        super.handleBinaryMessage(cmd, data, length);
        RobotLog.warn("ActivityHome", "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        mapApi.queueCmdEvent(cmd, data, false);
        switch (cmd) {
            case 4015:
                cancelTimeoutTimer();
                mTimeoutHandler.removeMessages(1);
                runOnUiThread(new RoomCleanPlanTask(this, data));
                break;
            case 4016:
                Log.e("ActivityHome", "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelTimeoutTimer();
                if (mWaitingGlobalMap) {
                    dismissLoadingDialog();
                    mWaitingGlobalMap = false;
                    runOnUiThread(new RoomCleanPlanRunTask(this, data));
                }
                break;
            case 4021:
                runOnUiThread(new HomeFinishRunnable(this));
                break;
            case 4022:
                Log.e("ActivityHome", "onMemoryMapList: cmd=4022  :  " + mMemoryMapList.size() + " , "
                        + mMemoryMapList);
                runOnUiThread(new HomeRefreshRunnable(this));
                break;
            default:
                break;
        }
    }

    private void parseAreaInfo(boolean isWall) {
        // Only area mode uses these replies, and a failed result is ignored.
        RobotLog.info("ActivityHome", "doParseAreaInfo -> mCurrentMode : " + currentMode);
        if (currentMode != 4) {
            return;
        }
        if (response.getResult() != 0) {
            return;
        }
        // These two values are not kept, but a missing key still throws and aborts parsing.
        response.getInfo().get("map_head_id").getAsInt();
        response.getInfo().get("clean_plan_id").getAsInt();
        int areaCount = response.getInfo().get("areacount").getAsInt();
        // A count of 0 or an empty list clears the map's shapes by passing null vectors.
        if (areaCount == 0) {
            mapApi.setRoomSelection(isWall, areaCount, null, null, null);
            return;
        }
        JsonArray areaList = response.getInfo().get("AreaList").getAsJsonArray();
        if (areaList.size() == 0) {
            mapApi.setRoomSelection(isWall, areaCount, null, null, null);
            return;
        }
        Vector<Integer> areaIds = new Vector<>();
        Vector<Integer> areaTypes = new Vector<>();
        Vector<float[]> areaPoints = new Vector<>();
        for (JsonElement areaElement : areaList) {
            JsonObject area = areaElement.getAsJsonObject();
            int areaId = area.get("ID").getAsInt();
            int areaType = area.get("Type").getAsInt();
            int pointCount = area.get("Count").getAsInt();
            // Areas with no points are skipped, while the area count passed on stays the reply's
            // value.
            if (pointCount == 0) {
                continue;
            }
            JsonArray pointList = area.get("PointList").getAsJsonArray();
            // Points are stored as x, y pairs: an area with Count 3 gives six floats [x0, y0, x1,
            // y1, x2, y2].
            float[] points = new float[pointCount * 2];
            int index = 0;
            for (JsonElement pointElement : pointList) {
                JsonObject point = pointElement.getAsJsonObject();
                points[index] = point.get("PointX").getAsFloat();
                index++;
                points[index] = point.get("PointY").getAsFloat();
                index++;
            }
            areaIds.add(Integer.valueOf(areaId));
            areaTypes.add(Integer.valueOf(areaType));
            areaPoints.add(points);
        }
        mapApi.setRoomSelection(isWall, areaCount, areaIds, areaTypes, areaPoints);
    }

    @Override
    public void handleTextMessage(int cmd, String message, byte[] data, int length) {
        super.handleTextMessage(cmd, message, data, length);
        try {
            // The JSON text carries the task ID and the byte data is the record image; the decoded
            // bitmap is cached by device and task, then message 2 is sent. Any failure is only
            // logged.
            long taskId = new Gson().fromJson(message, Response.class).getInfo().get("taskid").getAsLong();
            Bitmap taskBitmap = BitmapFactory.decodeByteArray(data, 0, length);
            RobotLog.info("ActivityHome", "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);
            imageLoader.cacheBitmap(RuntimeState.deviceId, taskId, taskBitmap);
            mTimeoutHandler.sendMessage(2);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityHome", "get Map Exception", e);
        }
    }

    private void applyDeviceStatus(int cleanTime, int battery, double cleanSize, int chargeStatus,
            int workStatus, int cleanPreference, int repeatClean, int waterlevel) {
        // All values are handed to HomeStatusUpdateRunnable on the UI thread; cleanSize arrives as
        // an int and widens to double here.
        runOnUiThread(new HomeStatusUpdateRunnable(this, chargeStatus, workStatus, battery, cleanPreference,
                waterlevel, repeatClean, cleanTime, cleanSize));
    }

    /**
     * 更新电量显示
     */
    void showBatteryStatus(int charge, int battery, int status) {
        // The charge button is locked while charge is 1.
        if (charge == 1) {
            setChargeButtonDisabled(true);
        } else {
            setChargeButtonDisabled(false);
        }
        // Values of 100 and above carry the percentage plus 100: 150 shows "50". Lower values are
        // a level out of 4: 3 shows 3 × 100 / 4 = "75".
        if (battery >= 100) {
            batteryText.setText(String.valueOf(battery - 100));
        } else {
            batteryText.setText(String.valueOf(battery * 100 / 4));
        }
    }

    private void runOnUiShowStatus(int showStatus, int faultCode) {
        // Posts the status type and fault code to HomeWarnRunnable on the UI thread.
        runOnUiThread(new HomeWarnRunnable(this, showStatus, faultCode));
    }

    private void parseRecordInfo(JsonObject data) {
        RobotLog.info("ActivityHome", "parseRecordInfo : " + data);
        List<HistoryInfo> historyList = new ArrayList<>();
        // A parse error keeps the entries read so far; entries with map ID 0 are skipped.
        try {
            JsonArray dataPage = data.getAsJsonArray("cleantask");
            if (dataPage != null) {
                for (JsonElement item : dataPage) {
                    JsonObject histories = item.getAsJsonObject();
                    HistoryInfo history = new Gson().fromJson(histories, HistoryInfo.class);
                    if (history.getMapId() == 0) {
                        continue;
                    }
                    historyList.add(history);
                }
            }
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityHome", "query device clean info Exception : ", e);
        }
        if (historyList.isEmpty()) {
            return;
        }
        RobotLog.error("ActivityHome", "parseRecordInfo list : " + historyList);
        // Each map takes the task ID of the first history entry with the same map ID.
        for (CleanPlanInfo.MapInfo map : mMapInfoList) {
            int mapId = map.getMapHeadId();
            RobotLog.info("ActivityHome", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo history : historyList) {
                RobotLog.error("ActivityHome", "parseRecordInfo historyInfo : " + history.getMapId());
                if (mapId == history.getMapId()) {
                    map.setTaskId(history.getTaskId());
                    break;
                }
            }
        }
        RobotLog.info("ActivityHome", "parseRecordInfo mMapList : " + mMapInfoList);
        List<CleanPlanInfo.MapInfo> maps = mMapInfoList;
        if (maps != null && !maps.isEmpty()) {
            // 获取图片
            for (CleanPlanInfo.MapInfo map : mMapInfoList) {
                int taskId = (int) map.getTaskId();
                RobotLog.debug("ActivityHome", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        runOnUiThread(new HomeLoadDataRunnable(this));
    }

    /**
     * 根据充电按钮状态设置充电按钮是否可用
     */
    private void updateChargeButtonEnabled(int status) {
        // States 0, 1, 2 and 5 unlock the charge button, 3 and 4 lock it, and any other value
        // leaves it as it is.
        if (status != 0 && status != 1 && status != 2) {
            if (status == 3 || status == 4) {
                setChargeButtonDisabled(true);
                return;
            }
            if (status != 5) {
                return;
            }
        }
        setChargeButtonDisabled(false);
    }

    protected void runOnUiAreaSaved() {
        // Posts HomeAreaInfoResultRunnable to the UI thread after a successful area save.
        runOnUiThread(new HomeAreaInfoResultRunnable(this));
    }

    /**
     * 适配弹框
     */
    private void fitDialogToScreen(Dialog dialog) {
        // The dialog sits at the bottom and is sized to the whole display.
        Display display = getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        window.setAttributes(lp);
    }

    void updatePowerWaterMode(int powerMode, int waterLevel) {
        this.mPowerMode = powerMode;
        // Power modes 1 to 3 select entries 0 to 2, other values under 10 are ignored, and 10 or
        // more leave power untouched. Water levels 11 to 13 select 0 to 2: 12 - 10 - 1 = 1,
        // medium.
        if (powerMode < 10) {
            int powerIndex = powerMode - 1;
            if (powerIndex < 0 || powerIndex > 2) {
                return;
            }
            for (ModeInfo info : powerModeList) {
                info.setEnable(false);
            }
            powerModeList.get(powerIndex).setEnable(true);
        }
        int waterIndex = waterLevel - 10 - 1;
        if (waterIndex >= 0 && waterIndex <= 2) {
            for (ModeInfo info : waterModeList) {
                info.setEnable(false);
            }
            waterModeList.get(waterIndex).setEnable(true);
        }
    }

    void startCleanAllRoomsPlanActivity(String currentMapName, int mode) {
        // Opens the plan editor for the all-rooms plan: ID 1, the fixed plan name, and the raw map
        // bytes from mapApi.
        RobotLog.info("ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(context, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", currentMapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mapApi.getRawBytes());
        startActivity(intent);
    }

    void pauseClean(Context context) {
        // Action "2" pauses; room modes resend their room list with opt 2, and spot mode needs a
        // target.
        RobotLog.info("ActivityHome", "pauseClean -> mCurrentMode : " + currentMode
                + ", mCurrentWorkStatus : " + currentWorkStatus);
        List<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("" + RuntimeState.deviceId);
        list.add("2");
        switch (currentMode) {
            case 1:
                NativeCallManager.getInstance().invokeNative(context, 3042, list);
                break;
            case 2:
                NativeCallManager.getInstance().invokeNative(context, 3041, list);
                break;
            case 3: {
                float[] point = mapApi.getSettingNavigationPose();
                if (point == null) {
                    return;
                }
                NativeCaller.DeviceMapIDNavigateMove(mapApi.getMapHeadId(), 2, point[0], point[1], 0.0f);
                break;
            }
            case 4:
                NativeCallManager.getInstance().invokeNative(context, 3009, list);
                break;
            case 10:
                startRoomClean(0, 2);
                break;
            case 11:
                NativeCallManager.getInstance().invokeNative(context, 3010, list);
                break;
            case 16:
                startRoomClean(1, 2);
                break;
            case 17:
                startRoomClean(2, 2);
                break;
            default:
                NativeCallManager.getInstance().invokeNative(context, 3010, list);
                break;
        }
    }

    void startCleanPlanActivity(String currentMapName, CleanPlanInfo.RoomCleanPlan plan) {
        // Without a plan the editor gets an empty name and ID -1; the map bytes come from mapApi.
        RobotLog.info("ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(context, ActivityCleanPlan.class);
        intent.putExtra("map_name", currentMapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mapApi.getRawBytes());
        startActivity(intent);
    }

    void startCleanPlanActivity(String currentMapName, CleanPlanInfo.RoomCleanPlan plan,
            byte[] globalData) {
        RobotLog.info("ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(context, ActivityCleanPlan.class);
        intent.putExtra("map_name", currentMapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", globalData);
        startActivity(intent);
    }

    /**
     * 更新地图视图
     */
    void updateMapView(Integer... selected) {
        // An optional argument changes the selection first. The name is refreshed only when the
        // index is in range; otherwise the previous mMapName is kept, and an empty name shows the
        // default label.
        if (selected != null && selected.length > 0) {
            selectedMapIndex = selected[0];
        }
        RobotLog.info("ActivityHome", "updateView mMapList : " + mMemoryMapList);
        List<MemoryMap> list = mMemoryMapList;
        if (list != null && !list.isEmpty()) {
            mapTitleLayout.setVisibility(View.VISIBLE);
            noMapLayout.setVisibility(View.GONE);
            mapEditButton.setVisibility(View.VISIBLE);
            mapEnableButton.setText(R.string.home_clean_plan_enable);
            mapLineImage.setVisibility(View.VISIBLE);
            List<MemoryMap> maps = mMemoryMapList;
            if (maps != null && maps.size() > 0) {
                if (selectedMapIndex < mMemoryMapList.size()) {
                    mMapName = mMemoryMapList.get(selectedMapIndex).getMapName();
                }
                if (TextUtils.isEmpty(mMapName)) {
                    mapNameText.setText(context.getString(R.string.home_map_name));
                } else {
                    mapNameText.setText(mMapName);
                }
            }
        } else {
            // With no maps the dialog shows its empty state and the enable button becomes "new
            // map".
            noMapLayout.setVisibility(View.VISIBLE);
            mapTitleLayout.setVisibility(View.GONE);
            mapEditButton.setVisibility(View.GONE);
            mapEnableButton.setText(R.string.home_new_map);
            mapLineImage.setVisibility(View.GONE);
        }
        refreshMapPoints();
    }

    public void stopClean(Context context) {
        // Action "0" stops. Spot mode uses command 3011 with two extra "1100" values; room modes
        // fall through to 3010.
        RobotLog.info("ActivityHome", "stopClean -> mCurrentMode : " + currentMode
                + ", mCurrentWorkStatus : " + currentWorkStatus);
        List<String> list = NativeCallManager.getInstance().getParamBuffer();
        list.add("" + RuntimeState.deviceId);
        list.add("0");
        switch (currentMode) {
            case 1:
                NativeCallManager.getInstance().invokeNative(context, 3042, list);
                break;
            case 2:
                NativeCallManager.getInstance().invokeNative(context, 3041, list);
                break;
            case 3:
                list.add("1100");
                list.add("1100");
                NativeCallManager.getInstance().invokeNative(context, 3011, list);
                break;
            case 4:
                NativeCallManager.getInstance().invokeNative(context, 3009, list);
                break;
            case 11:
                NativeCallManager.getInstance().invokeNative(context, 3010, list);
                break;
            case 15:
                NativeCallManager.getInstance().invokeNative(context, 3043, list);
                break;
            default:
                NativeCallManager.getInstance().invokeNative(context, 3010, list);
                break;
        }
    }

    void sleepQuietly(long ms) {
        // Blocks the calling thread; on interrupt the trace is printed and the method returns
        // early.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; room selection changes reach onRoomStateChanged instead.
     */
    @Override
    public void onRoomClicked(int[] logicalCoords, byte roomId, int areaIndex) {
    }
}
