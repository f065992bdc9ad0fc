/*
 * Lets the user create or edit one timed cleaning plan and sends it to the robot as a packed byte
 * record. onCreate loads the cached memory maps, creates the room selection lists and calls
 * loadPlanTime, which fills hour, minute, mode, map and room fields from either the current clock
 * or a PlanTimeInfo passed in the intent. Clicks on the rows open the mode or plan list dialogs, a
 * time picker, or the map and room picker activity, whose result replaces the selected map and
 * rooms. savePlanTime reads the switches, seek bars and weekday boxes and packs them with those
 * fields into a 30-byte header. It then hands the header, a room id array and a room name buffer
 * to NativeCaller.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanModeAdapter;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.bean.MapInfo;
import com.quadanex.cleanrobot.bean.PlanTimeInfo;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.BytesUtil;
import com.quadanex.cleanrobot.utils.MemoryMapCacheUtil;
import com.quadanex.cleanrobot.utils.TimePickerUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityPlanSetting extends BaseActivity {

    private static final String TAG = "ActivityPlanSetting";

    /**
     * Request code for ActivityPlanMapSelect; onActivityResult acts only on results that carry
     * this code.
     */
    private static final int REQUEST_CODE_ROOM = 1;

    /**
     * Device mode code for automatic cleaning; it equals the value modeMap gives list position 0,
     * so a new plan starts in the mode the adapter preselects.
     */
    private static final int CLEAN_MODE_AUTO = 1;

    RelativeLayout mapLayout, planLayout, modeLayout;
    private TextView saveText;
    /**
     * 清扫地图
     */
    TextView mapText;
    /**
     * 清扫计划
     */
    TextView planText;
    /**
     * 清扫模式
     */
    TextView modeText;
    private RelativeLayout timeLayout;
    private TextView timeText;
    private Switch twiceSwitch, repeatSwitch;
    SeekBar powerSeekBar;
    SeekBar waterSeekBar;
    RelativeLayout powerLayout, waterLayout;
    LinearLayout powerTipLayout,waterTipLayout;

    /**
     * Seven weekday boxes; the list index of each box is its bit in the weekday mask.
     */
    private List<CheckBox> weekBoxes;

    /**
     * Plan being edited, set only when the intent carries one; while it is null, savePlanTime
     * makes a new order id instead of reusing the stored one.
     */
    private PlanTimeInfo mPlanTimeInfo;

    /**
     * 清扫模式
     */
    int mCleanMode;

    /**
     * 定时时间：时hour，分minute.
     */
    int hour;
    int minute;

    /**
     * 选中的地图和计划ID.
     */
    int mMapId;
    int mPlanId;

    /**
     * 清扫地图，定时，清扫模式，清扫计划的Dialog及适配器.
     */
    private Dialog mapDialog;
    Dialog timeDialog;
    private TimePicker timePicker;
    private Dialog modeDialog, planDialog;
    MapListAdapter mapAdapter;
    CleanPlanListAdapter planAdapter;
    CleanModeAdapter modeAdapter;
    /**
     * 地图与计划数据，模式Index和模式的对应Map，模式名称.
     */
    private ArrayList<MapInfo> mapInfoList;
    ArrayList<MapInfo.PlanInfo> planInfoList;
    HashMap<Integer, Integer> modeMap;
    List<String> modeNames;

    /**
     * 指定房间清扫相关.
     */
    private int mRoomCount;
    /**
     * Cached memory maps; onActivityResult indexes it by the picker's returned position, and
     * savePlanTime uses it to fill in every room of mMapId when none were picked.
     */
    private List<MemoryMap> mMemoryMapList;
    private CleanPlanInfo mCleanPlanInfo;
    /**
     * savePlanTime reads both selection lists up to mRoomCount, which it takes from this list's
     * size, so selectRoomNames must be at least as long.
     */
    private ArrayList<Byte> selectRoomIds; //选择的房间ID.
    private ArrayList<String> selectRoomNames;//选择的房间Name.

    /**
     * 保存定时数据.
     */
    private void savePlanTime() {
        // Any exception while reading the views or packing the record is caught below and reported
        // with a set_failed toast, so a packing failure never reaches NativeCaller.
        try {
            Log.e(TAG, "savePlanTime");
            // Mask of the checked weekday boxes; 0 means no days were picked and the day is chosen
            // from the clock below.
            int weekday = getWeekDayBits();
            // Minutes since midnight, e.g. 9:30 gives 570.
            int time = hour * 60 + minute;

            /*没有设定定时的重复周期时，按当前时间选择执行的日期.
             */
            if(weekday < 1){
                // 逻辑：1.定时时间大于当前时间，为今天 2.否则为第二天，并取消重复.

                Calendar calendar = Calendar.getInstance();
                //星期一为 2，星期二为3.以此类推便可求星期
                int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
                Log.e(TAG, "savePlanTime: -->>>" + dayForWeek);
                int mHour;
                // AM_PM is 0 before noon, so adding 12 afterwards turns the 12-hour HOUR field
                // into a 0-23 hour, e.g. 2 PM gives 14.
                if(calendar.get(Calendar.AM_PM) == 0){
                    mHour = calendar.get(Calendar.HOUR);
                }else {
                    mHour = calendar.get(Calendar.HOUR) + 12;
                }
                int mMinute = calendar.get(Calendar.MINUTE);
                Log.e(TAG, "savePlanTime: -->>>mHour: " + mHour + ",," + mMinute);
                // Current time in minutes since midnight, the same unit as time.
                int count = mHour * 60 + mMinute;
                Log.e(TAG, "savePlanTime: -->>>time: " + time + ",,count" + count);
                // A plan time equal to the current minute counts as past and goes to the next day.
                // Example on a Wednesday (DAY_OF_WEEK 4) at 14:30, count 870: a 15:00 plan (900)
                // gives 1 << 3 = 8, the Wednesday bit; a 09:00 plan (540) gives 1 << (4 % 7) = 16,
                // the Thursday bit, and turns repeat off.
                if(time > count){
                    // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives the Sunday-based bit
                    // index.
                    int date = dayForWeek - 1;
                    weekday = 1 << date;
                }else {
                    // 星期六的第二天回到星期天的位.
                    weekday = 1 << (dayForWeek % 7);
                    repeatSwitch.setChecked(false);
                }
            }
            Log.e(TAG, "savePlanTime: -->>>" + weekday);

            int orderId;
            long longTime = System.currentTimeMillis();
            
            // A new plan gets the current epoch time in seconds, cast to int, as its order id; an
            // edited plan keeps the id it was loaded with.
            if (mPlanTimeInfo == null) {
                orderId = (int) (longTime / 1000);
            } else {
                orderId =mPlanTimeInfo.getOrderId();
            }
            // Switch states become the 0/1 flags stored at offsets 19 and 21.
            int repeat = repeatSwitch.isChecked() ? 1: 0;
            int twice = twiceSwitch.isChecked() ? 1: 0;
            // The seek bars are zero-based, while the stored values start at 1 for power and at 11
            // for water. Progress 2 is saved as power 3 and water 13. loadPlanTime subtracts the same
            // offsets, so both places must change together.
            int windPower = powerSeekBar.getProgress() + 1;
            int waterLevel = waterSeekBar.getProgress() + 11;
            if(mPlanId == 0)mPlanId = 1 ;

            /*定时数据格式：
            0--3 地图ID
            4--7 order_id 定时计划ID（清扫时间戳）
            8--11 定时时间（分钟）即 时*60+分
            12--15 定时日期，用二进制位表示，bit0 星期天，bit1 星期一 ... bit6 星期六
            16 清扫模式
            17 清扫风力
            18 清扫水量
            19 分2次清扫 1.分2次 0.不分2次
            20 定时是否开启 1.开启 0.关闭
            21 0.单次定时不重复 1.周定时
            22--25 存放room数量
            26--29 存放room数据大小 32 * 房间数量
            */
            byte[] bytes = new byte[4 * 7 + 2];
            // The header is 30 bytes (4 * 7 + 2), covering offsets 0 to 29 of the layout above;
            // each int field takes the 4 bytes returned by BytesUtil.intToBytes.
            System.arraycopy(BytesUtil.intToBytes(mMapId), 0, bytes, 0, 4);
            System.arraycopy(BytesUtil.intToBytes(orderId), 0, bytes, 4, 4);
            System.arraycopy(BytesUtil.intToBytes(time), 0, bytes, 8, 4);
            System.arraycopy(BytesUtil.intToBytes(weekday), 0, bytes, 4 * 3, 4);
            // Mode, power and water are narrowed to one byte each, so only their low 8 bits are
            // kept.
            bytes[16] = (byte) mCleanMode;
            bytes[17] = (byte) windPower;
            bytes[18] = (byte) waterLevel;
            bytes[19] = (byte) twice;
            // The enable flag is written as 1 on every save.
            bytes[20] = (byte) 1;
            bytes[21] = (byte) repeat;
            // Taken from the current selection; the fallback below replaces it when no rooms were
            // picked.
            mRoomCount = selectRoomIds.size();

            /*没有选择房间时，默认清扫当前地图的全部房间.*/
            if(selectRoomIds.size() == 0 && mMemoryMapList != null){
                Log.i(TAG, "savePlanTime: mMemoryMapList " + mMemoryMapList.size());
                for(int i = 0 ; i < mMemoryMapList.size() ; i++){
                    MemoryMap mMemoryMap = mMemoryMapList.get(i);
                    // When several cached maps share mMapId, the last one wins, since each match
                    // clears the lists first.
                    if(mMemoryMap.getmMapId() == mMapId){
                        List<CleanPlanInfo.CleanRoom> cleanRoomList = mMemoryMap.getCleanPlanInfo().getCleanRoomList();
                        mRoomCount = cleanRoomList.size();
                        selectRoomIds.clear();
                        selectRoomNames.clear();
                        for (int k = 0; k < cleanRoomList.size(); k++) {
                            byte mRoomId = cleanRoomList.get(k).getRoomId();
                            String mRoomName = cleanRoomList.get(k).getCleanName();
                            selectRoomIds.add(mRoomId);
                            selectRoomNames.add(mRoomName);
                        }
                    }
                }
            }

            int j ;
            // Room count and total name-buffer size (32 bytes per room) fill offsets 22 and 26;
            // e.g. 3 rooms store 3 and 96.
            byte[] roomCount = BytesUtil.intToBytes(mRoomCount);
            System.arraycopy(roomCount, 0, bytes, 22, roomCount.length); //4
            byte[] sizeOfRoomDatas = BytesUtil.intToBytes(32 * mRoomCount);
            System.arraycopy(sizeOfRoomDatas, 0, bytes, 26, sizeOfRoomDatas.length);//4
            //清扫的房间Ids.
            Log.e(TAG, "savePlanTime: selectRoomsId- " + selectRoomIds);
            //清扫的房间Names.
            Log.e(TAG, "savePlanTime: selectRoomsName-- " + selectRoomNames);
            // Room ids and names go to the native call as separate arrays, in the same order as
            // the selection lists.
            byte[] mRoomsIds = new byte[mRoomCount];

            // mRoomCount must not exceed the size of either selection list, or get throws and the
            // catch block shows the failure toast.
            for(j = 0 ; j < mRoomCount; j++){
                mRoomsIds[j] = selectRoomIds.get(j);
                Log.e(TAG, "savePlanTime: selectRoomsId--》》" + mRoomsIds[j] + " , " +selectRoomIds);
            }
            // The name buffer starts zeroed, so a name shorter than 32 bytes is padded with zeros
            // and a longer one is cut at 32 bytes; getBytes uses the platform default charset.
            byte[] roomsNames = new byte[mRoomCount * 32];
            for(j = 0 ; j < mRoomCount; j++){
                byte[] roomsIdsByte = selectRoomNames.get(j).getBytes();
                Log.e(TAG, "savePlanTime: selectRoomsName--》》" + selectRoomNames.get(j));
                // 每个房间名占32字节.
                System.arraycopy(roomsIdsByte, 0,roomsNames,  j * 32, Math.min(roomsIdsByte.length, 32));
            }
            RobotLog.info(TAG, "savePlanTime -> mMapId : " + mMapId + ", mPlanId : " + mPlanId + ", orderId : "+ orderId + ", time : " + time + ", weekday : " + weekday
                    + ", " + "mCleanMode : " + mCleanMode + ", windPower : " + windPower + ", waterLevel : " + waterLevel + ", twice : " + twice + ", enable : " + 
                    1 + ", repeat : " + repeat + ", " + "mRoomCount : " + mRoomCount);
            // The time dialog is closed before the record is handed to the native layer.
            hideTimeDialog();
            NativeCaller.DeviceMapIDAddOrderCleanRoomsTask(mRoomsIds, roomsNames,bytes);
        } catch (Exception e) {
            Log.e(TAG, "savePlanTime:---->>> Exception: " + e);
            ToastUtils.getInstance(context).show(getString(R.string.set_failed));
        }
    }

    /**
     * 加载清扫模式的Data.
     */
    private void initModeDialog() {

        String[] strings = {
                getString(R.string.home_mode_auto),
                getString(R.string.home_mode_scrubbing),
                getString(R.string.home_mode_edge)
        };

        // The key is the position in the mode list and the value is the device mode code. Saving
        // writes the code, and loadPlanTime looks the position up by value.
        modeMap = new HashMap<>();
        //modeMap key：0(自动)  value:1(自动)
        //modeMap key：1(湿拖)  value:4(湿拖)
        //modeMap key：2(沿边)  value:3(沿边)
        modeMap.put(0, 1);
        modeMap.put(1, 4);
        modeMap.put(2, 3);

        // modeNames keeps the order of strings, so one list position indexes both modeNames and
        // modeMap.
        modeNames = new ArrayList<>();
        for (String s : strings) {
            modeNames.add(s);
        }
        modeAdapter = new CleanModeAdapter(this, modeNames);
        // Position 0 is preselected; loadPlanTime moves the selection when an edited plan has
        // another mode.
        modeAdapter.setSelectedIndex(0);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The mode, map and plan dialogs share this layout: a list inside a container whose width
        // comes from dialog_clean_width.
        View view = inflater.inflate(R.layout.dialog_clean_plan_schedule, null);
        ListView mListView = view.findViewById(R.id.dialog_clean_list);
        LinearLayout layout = view.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        mListView.setAdapter(modeAdapter);
        mListView.setOnItemClickListener(new PlanTypeItemClickListener(this));
        // Built once here and shown only by showModeDialog; back or an outside touch dismisses it.
        modeDialog = new Dialog(this, R.style.AlertDialogStyle);
        modeDialog.setContentView(view);
        modeDialog.setCanceledOnTouchOutside(true);
        modeDialog.setCancelable(true);

    }

    /**
     * 加载定时的Data.
     */
    private void loadPlanTime() {
        // The mode dialog must exist first, because the edit branch looks up modeMap, modeNames
        // and modeAdapter; views such as modeText and repeatSwitch must already be bound by
        // initData.
        initModeDialog();
        Intent intent = getIntent();
        // Without an intent nothing is loaded: hour and minute stay 0 and no map or plan dialog is
        // built.
        if (intent == null) {
            return;
        }
        PlanTimeInfo planTimeInfo = (PlanTimeInfo)
                intent.getSerializableExtra("PlanTimeInfo");
        // May be null, in which case showMapInfo is skipped and neither the map nor the plan
        // dialog exists.
        mapInfoList = (ArrayList<MapInfo>) intent.getExtras().get("MapInfoList");
        //新建定时使用当前时间，时hour,分minute.
        if (planTimeInfo == null) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            //清扫模式
            modeText.setText(getString(R.string.home_mode_auto));
            // Missing MapId or PlanId extras default to 0.
            mMapId = intent.getIntExtra("MapId", 0);
            mPlanId = intent.getIntExtra("PlanId", 0);
            mCleanMode = CLEAN_MODE_AUTO;
            Log.e(TAG, "initData: 1111");
        } else {
            mPlanTimeInfo = planTimeInfo;
            // Stored as minutes since midnight, e.g. 570 splits into hour 9 and minute 30.
            int totalTime = planTimeInfo.getDayTime();
            mMapId = planTimeInfo.getMapId();
            mPlanId = planTimeInfo.getPlanId();
            mCleanMode = planTimeInfo.getCleanMode();
            hour = totalTime / 60;
            minute = totalTime % 60;
            repeatSwitch.setChecked(planTimeInfo.getRepeat() == 1);
            twiceSwitch.setChecked(planTimeInfo.getTwiceClean() == 1);
            // Reverses the +1 and +11 offsets applied in savePlanTime.
            powerSeekBar.setProgress(planTimeInfo.getWindPower() - 1);
            waterSeekBar.setProgress(planTimeInfo.getWaterLevel() - 11);
            setWeekDays(planTimeInfo.getWeekday());
            ArrayList<PlanTimeInfo.RoomInfo> roominfo = planTimeInfo.getRoominfo();
            // The loaded room ids and names replace whatever the lists held, added pair by pair.
            selectRoomIds.clear();
            selectRoomNames.clear();
            for(int i = 0; i < roominfo.size() ; i ++){
                PlanTimeInfo.RoomInfo rm = roominfo.get(i);
                selectRoomIds.add((byte) rm.getRoom_id());
                selectRoomNames.add(rm.getRoom_name());
            }
            Log.e(TAG, "initData: selectRoomsId: " + this.selectRoomIds);
            // Finds the list position whose device code equals the stored mode; if none matches,
            // modeText keeps its existing text and position 0 stays selected.
            for (Map.Entry<Integer, Integer> entry : modeMap.entrySet()) {
                if (mCleanMode == entry.getValue()) {
                    modeText.setText(modeNames.get(entry.getKey()));
                    modeAdapter.setSelectedIndex(entry.getKey());
                }
            }
        }

        RobotLog.info(TAG, "mPlanTimeInfo : " + mPlanTimeInfo);
        RobotLog.info(TAG, "mMapInfoList : " + mapInfoList);

        if (mapInfoList != null) {
            showMapInfo();
        }

        // Runs on both branches, so the time row shows either the loaded time or the current time.
        updateTimeText();
    }

    /**
     * Sets bit i for each checked box i; e.g. Monday and Friday checked give 2 | 32 = 34.
     */
    private int getWeekDayBits() {
        int weekdays = 0, weekday;

        for (int i = 0; i < weekBoxes.size(); i++) {
            CheckBox checkBox = weekBoxes.get(i);

            if (checkBox.isChecked()) {
                weekday = 1 << i;
                weekdays |= weekday;
            }
        }

        RobotLog.info(TAG, "weekDays : " + weekdays);
        return weekdays;
    }

    private void setWeekDays(int dayBits) {
        for (int i = 0; i < weekBoxes.size(); i++) {
            CheckBox checkBox = weekBoxes.get(i);
            // The inverse of getWeekDayBits: box i is checked when bit i is set, and bits 7 and
            // above are ignored.
            boolean checked = ((1 << i) & dayBits) > 0;
            checkBox.setChecked(checked);
        }
    }

    /**
     * 展示清扫模式Dialog.
     */
    private void showModeDialog() {

        // Does nothing before the dialog is built or while it is already open.
        if (modeDialog == null || modeDialog.isShowing()) {
            return;
        }
        modeDialog.show();
    }

    /**
     * 展示清扫计划Dialog.
     */
    private void showPlanDialog() {
        // The plan list is reset to non-editable and redrawn even when the dialog does not exist
        // or is already showing.
        if(planAdapter != null){
            planAdapter.setEditable(false);
            planAdapter.notifyDataSetChanged();
        }
        if(planDialog == null || planDialog.isShowing()){
            return;
        }
        planDialog.show();
    }

    /**
     * 展示定时Dialog.
     */
    private void showTimeDialog() {

        // The dialog is built once; the picker is seeded from hour and minute only then, so later
        // openings show the picker's own last value.
        if (timeDialog == null) {
            timeDialog = new Dialog(this);
            timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            timeDialog.setContentView(R.layout.dialog_time_set);
            timeDialog.setCanceledOnTouchOutside(true);
            timePicker = timeDialog.findViewById(R.id.set_time_picker);
            // Only the display is 12-hour; the values passed in are still 0-23 hours.
            timePicker.setIs24HourView(false);
            // setHour and setMinute exist from API 23; older versions use the deprecated
            // setCurrentHour and setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            } else {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            }
            timePicker.setOnTimeChangedListener(
                    new PlanTimeChangedListener(this));
            TimePickerUtils.hideTimePickerDividers(context, timePicker);
            Button okButton = timeDialog.findViewById(R.id.dialog_ok_button);
            okButton.setOnClickListener(
                    new PlanSettingDialogClickListener(this));
        }
        // No dialog is shown for an activity that is finishing.
        if (!timeDialog.isShowing() && !isFinishing()) {
            timeDialog.show();
        }
    }

    /**
     * 显示定时的时间.
     */
    final void updateTimeText() {
        // Reads the hour and minute fields, so it must run again whenever they change for the time
        // row to match them.
        String time = TimePickerUtils.formatTime(this, hour, minute);
        timeText.setText(time);
    }

    private void setMapName(final String name) {
        // Posts the update to the UI thread, so a caller on any thread can use it.
        runOnUiThread(new PlanNameUpdater(this, name));
    }

    /**
     * 通过MapInfo--》Map Name and Plans.
     */
    private void showMapInfo() {
        // The caller must pass a non-null list; an empty one leaves the map text unchanged and
        // builds neither the map nor the plan dialog.
        if (mapInfoList.size() == 0) {
            return;
        }
        //显示当前地图名称 和 地图.
        Log.e(TAG, "doMapInfo: " + mapInfoList + " , " + mMapId);
        for (MapInfo mapInfo : mapInfoList) {
            // Only the entry matching mMapId sets the name and plan list; if none matches,
            // planInfoList keeps its previous value.
            if (mapInfo.getMapId() == mMapId) {
                String mapName;
                if (TextUtils.isEmpty(mapInfo.getMapName())) {
                    mapName = getString(R.string.home_map_name);
                } else {
                    mapName = mapInfo.getMapName();
                }
                mapText.setText(mapName);
                planInfoList = mapInfo.getPlanInfoList();
            }
        }
        showMapList(mapInfoList);
        // The plan dialog is built only when the chosen map has plans; otherwise planDialog stays
        // null and showPlanDialog does nothing.
        if (planInfoList != null && planInfoList.size() != 0) {
            showPlanList(planInfoList);
        }
    }

    /**
     * 创建地图列表Dialog.
     */
    private void showMapList(List<MapInfo> maps) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_clean_plan_schedule, null);
        ListView mListView = view.findViewById(R.id.dialog_clean_list);
        LinearLayout layout = view.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        mapAdapter = new MapListAdapter(this);
        // Each call builds a new adapter and dialog, replacing any earlier mapDialog; the current
        // mMapId goes to the adapter with the map list.
        mapAdapter.setMaps(maps);
        mapAdapter.setCurrentMapId(mMapId);
        mListView.setAdapter(mapAdapter);
        mListView.setOnItemClickListener(new PlanMapItemClickListener(this, maps));
        mapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapDialog.setContentView(view);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);
    }

    /**
     * 创建清扫计划列表Dialog.
     */
    final void showPlanList(List<MapInfo.PlanInfo> planInfoList) {
        List<CleanPlanInfo.RoomCleanPlan> roomCleanPlans = new ArrayList<>();
        CleanPlanInfo.RoomCleanPlan planItem = null;
        // The entry with plan id 1 is held aside with an empty name and appended after all other
        // plans, so it comes last in the list.
        for (MapInfo.PlanInfo plan : planInfoList) {
            if (plan.getPlanId() == 1) {
                // 计划ID为1的项不带名称，放在列表末尾.
                planItem = new CleanPlanInfo.RoomCleanPlan(plan.getPlanId(), "");
            } else {
                CleanPlanInfo.RoomCleanPlan roomCleanPlan =
                        new CleanPlanInfo.RoomCleanPlan(plan.getPlanId(), plan.getPlanName());
                roomCleanPlans.add(roomCleanPlan);
            }
        }
        roomCleanPlans.add(planItem);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_clean_plan_schedule, null);
        ListView mListView = view.findViewById(R.id.dialog_clean_list);
        LinearLayout layout = view.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        planAdapter = new CleanPlanListAdapter(this);
        planAdapter.setEditable(false);
        // The adapter gets the reordered list together with the current mPlanId.
        planAdapter.setPlans(roomCleanPlans, mPlanId);
        mListView.setAdapter(planAdapter);
        mListView.setOnItemClickListener(new PlanRoomItemClickListener(this, roomCleanPlans));
        planDialog = new Dialog(this, R.style.AlertDialogStyle);
        planDialog.setContentView(view);
        planDialog.setCanceledOnTouchOutside(true);
        planDialog.setCancelable(true);
    }

    @Override
    public void handleNetJsonMessage(int cmdId, String json) {
        super.handleNetJsonMessage(cmdId, json);

        // The inherited response field must be non-null for either command to be handled.
        if (response == null) {
            return;
        }

        // Only 3018 and 3525 are handled; 3525 also dismisses the loading dialog before its
        // runnable is posted to the UI thread.
        switch (cmdId) {
            case 3018:
                runOnUiThread(new PlanSettingExitRunnable(this));
                break;
            case 3525:
                dismissLoadingDialog();
                runOnUiThread(new PlanSettingExitRunnableCopy(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any result for this request code that carries data replaces
        // the selection.
        if (requestCode == REQUEST_CODE_ROOM) {
            if (data == null) {
                return;
            }
            // The old lists are cleared before the new selection is read; selectRoomIds is then
            // replaced by the returned list itself.
            selectRoomIds.clear();
            selectRoomNames.clear();
            ArrayList<Byte> selectRooms = (ArrayList<Byte>) data.getExtras().get("SelectRoom");
            // Position is an index into mMemoryMapList, which supplies the map's plan info, id and
            // name.
            int position = (int) data.getExtras().get("Position");

            //清扫地图.
            this.selectRoomIds = selectRooms;
            mCleanPlanInfo = mMemoryMapList.get(position).getCleanPlanInfo();
            mMapId = mMemoryMapList.get(position).getmMapId();
            String mapName = mMemoryMapList.get(position).getMapName();

            setMapName(TextUtils.isEmpty(mapName) ? getResources().getString(R.string.home_map_name) : mapName);
            mRoomCount = selectRoomIds.size();
            Log.e(TAG, "onActivityResult: ---->>>> Position:" + position + " , " +  this.selectRoomIds);
            Log.e(TAG, "onActivityResult: ---->>>> mCleanPlanInfo :" +mCleanPlanInfo);
            //清扫房间.
            List<CleanPlanInfo.CleanRoom> cleanRoomList = mCleanPlanInfo.getCleanRoomList();
            // Names are collected by walking the map's rooms and adding each one whose id is in
            // the selection, so a selected id with no matching room adds no name.
            for(int i = 0 ; i < cleanRoomList.size() ; i++){
                CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
                for (int j = 0 ; j < selectRoomIds.size() ;j++){
                    if(this.selectRoomIds.get(j) == cleanRoom.getRoomId()){
                        selectRoomNames.add(cleanRoom.getCleanName());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_setting_clean_map_layout:
                //清扫地图.
                if (mMemoryMapList == null || mMemoryMapList.size() <= 0) {
                    ToastUtils.getInstance(context).show(getString(R.string.home_complete_clean));
                    return;
                }
                Intent intent = new Intent(this, ActivityPlanMapSelect.class);
                // Passes the current selection and map id; the picker's answer returns to
                // onActivityResult under REQUEST_CODE_ROOM.
                intent.putExtra("SelectRoomsId", selectRoomIds);
                intent.putExtra("MapId", mMapId);
                startActivityForResult(intent, REQUEST_CODE_ROOM);
                break;
            case R.id.plan_setting_clean_plan_layout:
                //清扫计划.
                showPlanDialog();
                break;
            case R.id.plan_setting_clean_mode_layout:
                //清扫模式.
                showModeDialog();
                break;
            case R.id.plan_setting_clean_time_layout:
                showTimeDialog();
                break;
            case R.id.plan_setting_save_text:
                savePlanTime();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while loading is logged, and the screen stays open with whatever was filled in
        // before it.
        try {
            mMemoryMapList = new ArrayList<>();
            // The room lists are created before loadPlanTime, because its edit branch clears and
            // fills them.
            mMemoryMapList = MemoryMapCacheUtil.getInstance().getMemoryMapList(ActivityPlanSetting.this);
            selectRoomIds = new ArrayList<>();
            selectRoomNames = new ArrayList<>();
            loadPlanTime();
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(TAG, "initData Exception", e);
        }
    }

    /**
     * Dismissing is skipped while the activity is finishing; the mode and plan hide methods follow
     * the same rule.
     */
    protected void hideMapDialog() {
        if (mapDialog == null || isFinishing()) {
            return;
        }
        mapDialog.dismiss();
    }

    protected void hideModeDialog() {
        if (modeDialog == null || isFinishing()) {
            return;
        }
        modeDialog.dismiss();
    }

    protected void hidePlanDialog() {
        if (planDialog == null || isFinishing()) {
            return;
        }
        planDialog.dismiss();
    }

    final void hideTimeDialog() {
        // Only the time dialog is dismissed, and nothing happens while finishing.
        if (timeDialog == null || isFinishing()) {
            return;
        }
        timeDialog.dismiss();
    }

    @Override
    protected void initData() {
        // Binds every view the other methods use; this must happen before loadPlanTime touches the
        // switches, seek bars and text rows.
        setContentView(R.layout.activity_plan_setting);
        setTitleById(R.string.plan_title);

        mapLayout = findViewById(R.id.plan_setting_clean_map_layout);
        planLayout = findViewById(R.id.plan_setting_clean_plan_layout);
        modeLayout = findViewById(R.id.plan_setting_clean_mode_layout);
        saveText = findViewById(R.id.plan_setting_save_text);
        mapText = findViewById(R.id.plan_setting_clean_map_text);
        planText = findViewById(R.id.plan_setting_clean_plan_text);
        modeText = findViewById(R.id.plan_setting_clean_mode_text);

        timeLayout = findViewById(R.id.plan_setting_clean_time_layout);
        timeText = findViewById(R.id.plan_setting_clean_time_text);

        twiceSwitch = findViewById(R.id.plan_setting_twice_switch);
        repeatSwitch = findViewById(R.id.plan_setting_repeat_switch);
        powerSeekBar = findViewById(R.id.plan_setting_power_seek_bar);
        waterSeekBar = findViewById(R.id.plan_setting_water_seek_bar);
        powerLayout = findViewById(R.id.plan_setting_power_layout);
        waterLayout = findViewById(R.id.plan_setting_water_layout);
        powerTipLayout = findViewById(R.id.plan_setting_power_tv);
        waterTipLayout = findViewById(R.id.plan_setting_water_tv);

        CheckBox planSettingSun = findViewById(R.id.plan_setting_sun_checkbox);
        CheckBox planSettingMon = findViewById(R.id.plan_setting_mon_checkbox);
        CheckBox planSettingTue = findViewById(R.id.plan_setting_tue_checkbox);
        CheckBox planSettingWed = findViewById(R.id.plan_setting_wed_checkbox);
        CheckBox planSettingThu = findViewById(R.id.plan_setting_thu_checkbox);
        CheckBox planSettingFri = findViewById(R.id.plan_setting_fri_checkbox);
        CheckBox planSettingSat = findViewById(R.id.plan_setting_sat_checkbox);

        // The add order, Sunday to Saturday, is the bit order: Sunday is bit 0 and Saturday bit 6,
        // matching the DAY_OF_WEEK minus 1 math in savePlanTime.
        weekBoxes = new ArrayList<>();
        weekBoxes.add(planSettingSun);
        weekBoxes.add(planSettingMon);
        weekBoxes.add(planSettingTue);
        weekBoxes.add(planSettingWed);
        weekBoxes.add(planSettingThu);
        weekBoxes.add(planSettingFri);
        weekBoxes.add(planSettingSat);
    }

    @Override
    protected void initViews() {
        // The activity itself handles all five rows in onClick.
        saveText.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
    }

}
