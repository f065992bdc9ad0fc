/*
 * Shows the robot's scheduled cleaning plans as a list sorted by time of day, and keeps that list
 * in step with the device. Requests go out through NativeCaller, and replies arrive in
 * handleNetJsonMessage. At start it binds the adapter to planTimeList, then asks for the global
 * maps and for the order-room task list. A successful delete (confirmed in a dialog) or a
 * successful reply to a plan change made in the adapter triggers a new list request rather than
 * editing the local copy. Map results are named and stored in the shared memory-map cache, while
 * the JSON task list is cached under "planFile".
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.PlanTimeAdapter;
import com.quadanex.cleanrobot.bean.MapInfo;
import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.quadanex.cleanrobot.bean.PlanTimeInfo;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.BytesUtil;
import com.quadanex.cleanrobot.utils.MemoryMapCacheUtil;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.codec.RobotMapApi;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 预约定时
 */
public class ActivityPlanList extends BaseActivity implements PlanTimeAdapter.PlanItemListener, RobotMapApi.CleanPlanListener {
    private static final String TAG = "ActivityPlanList";

    RelativeLayout noneLayout;
    ListView listView;
    PlanTimeAdapter adapter;
    /**
     * Row chosen by the last item click; requestDeleteSelectedPlan and deleteSelectedPlan both
     * read it, so it must still point at the same row when the delete reply arrives.
     */
    private int selectedIndex = 0;
    private RelativeLayout newScheduleLayout;
    private RobotMapApi taskHelper;
    /**
     * Maps parsed from the task-list reply, handed to ActivityPlanSetting as an extra each time
     * the editor opens.
     */
    ArrayList<MapInfo> mapInfoList;
    /**
     * Backing list shared with the adapter: it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same object.
     */
    ArrayList<PlanTimeInfo> planTimeList;
    /**
     * Taken from the launching intent and forwarded to the editor on a long click; stays null if
     * the intent lacks it.
     */
    private CleanPlanInfo cleanPlanInfo;

    @Override
    protected void initData() {

        setContentView(R.layout.activity_plan_list);
        setTitleById(R.string.plan_title);
        BridgeService.setMessageCallbackInterface(this);
        noneLayout = findViewById(R.id.plan_none_layout);
        newScheduleLayout = findViewById(R.id.plan_new_schedule_layout);
        listView = findViewById(R.id.plan_list_view);
        // Order matters: initPlanList creates planTimeList and the adapter before refreshList
        // posts a redraw, and the loading dialog is shown before the request whose reply (cmd
        // 3524) dismisses it.
        initPlanList();
        refreshList();
        showLoadingDialogWithTimeout();
        requestOrderRooms();
    }

    private void initPlanList() {
        mapInfoList = new ArrayList<>();
        planTimeList = new ArrayList<>();
        adapter = new PlanTimeAdapter(this, planTimeList);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        // Asks for all global maps; the binary reply is routed to taskHelper in
        // handleBinaryMessage.
        NativeCaller.DeviceGetAllGlobalMap();
        taskHelper = new RobotMapApi();
        taskHelper.setCleanPlanListener(this);
        String fileStr = (String) ObjectCache.deserialize(context, "planFile");
        Gson gson = new Gson();
        JsonObject planTimeInfo = gson.fromJson(fileStr, JsonObject.class);
        RobotLog.info(TAG, "mPlanList : " + planTimeList.size());
        Intent extra = getIntent();
        // Without a launching intent cleanPlanInfo stays null.
        if (null == extra) {
            return;
        }
        cleanPlanInfo = (CleanPlanInfo) extra.getSerializableExtra("CleanPlanInfo");
    }

    /**
     * Runs only after the device confirms the delete; removes the row locally, stores the
     * remaining list and redraws, and the caller then requests a fresh list from the device.
     */
    private void deleteSelectedPlan() {
        RobotLog.info(TAG, "onItemDelete position = " + selectedIndex);
        planTimeList.remove(selectedIndex);
        ObjectCache.serialize(planTimeList, context, "planTimeFile");
        refreshList();
    }

    private void showDeleteDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getResources().getString(R.string.note));
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.plan_sure_delete_plan));
        dialog.setPositiveButton(getResources().getString(R.string.ok), new PlanListClickListener(this));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
        dialog.show();
    }

    private void refreshList() {
        // runOnUiThread lets this be called from any thread, such as the message handlers below.
        runOnUiThread(new PlanListRefresher(this));
    }

    private void requestOrderRooms() {
        // The JSON reply comes back under cmd 3524 and rebuilds the list.
        NativeCaller.DeviceMapIDGetOrderRoomsCleanTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used by both editor launches; on a successful return the list is
        // reloaded from the device instead of being edited locally.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showLoadingDialogWithTimeout();
            requestOrderRooms();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plan_new_schedule_layout) {
            // At most 16 plans: with 16 or more rows a toast is shown and the editor is not
            // opened.
            if(adapter.getCount()>=16){
                ToastUtils.getInstance(context).show(getResources().getString(R.string.plan_limit));
                return;
            }
            Intent extra = getIntent();
            Intent intent = new Intent(this, ActivityPlanSetting.class);
            // MapId and PlanId from this activity's own intent are passed on, defaulting to 0 when
            // absent.
            if(null != extra){
                intent.putExtra("MapId", extra.getIntExtra("MapId", 0));
                intent.putExtra("PlanId", extra.getIntExtra("PlanId", 0));
            }
            intent.putExtra("MapInfoList", mapInfoList);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void initViews() {
        newScheduleLayout.setOnClickListener(this);
    }

    public void requestDeleteSelectedPlan() {
        showLoadingDialogWithTimeout();
        // The row at selectedIndex is deleted by its order id; the loading dialog stays up until
        // the cmd 3513 reply. Throws if selectedIndex is out of range for planTimeList.
        int orderId = planTimeList.get(selectedIndex).getOrderId();
        NativeCaller.DeviceMapIDDeleteOrderCleanTask(orderId);
    }

    @Override
    public void onPlanChanged(PlanTimeInfo timeInfo) {
        // An edited plan from the adapter is sent to the device at once; the list itself changes
        // only after the reply triggers a reload.
        savePlanTime(timeInfo);
    }

    @Override
    public void onItemClick(int position) {
        RobotLog.info(TAG, "onItemLongClick position : " + position);
        // A plain click remembers the row and asks for delete confirmation.
        selectedIndex = position;
        showDeleteDialog();
    }

    @Override
    public void onItemLongClick(int position) {
        // A long click opens the editor with this plan prefilled, plus the clean-plan info and the
        // map list.
        PlanTimeInfo info = planTimeList.get(position);
        Intent intent = new Intent(context, ActivityPlanSetting.class);
        intent.putExtra("PlanTimeInfo", info);
        intent.putExtra("CleanPlanInfo", cleanPlanInfo);
        intent.putExtra("MapInfoList", mapInfoList);
        startActivityForResult(intent, 1);
    }

    @Override
    public void handleBinaryMessage(int cmd, byte[] data, int len) {
        super.handleBinaryMessage(cmd, data, len);
        RobotLog.warn(TAG, "NetBinaryMessage -> cmd : " + cmd + ", length : " + len);
        // Only cmd 4022 is handled; its payload goes to taskHelper, whose listener was set to this
        // activity in initPlanList.
        if (cmd == 4022) {
            taskHelper.parseAllGlobalInfo(data);
        }
    }

    @Override
    public void handleNetJsonMessage(int cmd, String json) {
        super.handleNetJsonMessage(cmd, json);
        // Relies on the inherited response field, read after the super call; when it is null no
        // command is handled.
        if (null == response) {
            return;
        }

        switch (cmd) {
            // On success the reply is parsed and its raw JSON cached under planFile; the dialog is
            // dismissed whatever the result.
            case 3524:
                dismissLoadingDialog();
                if (response.getResult() == 0) {
                    JsonObject taskInfo = response.getInfo();
                    parseTaskList(taskInfo);
                    if (null != taskInfo) {
                        ObjectCache.serialize(taskInfo.toString(), context, "planFile");
                    }
                }
                break;
            case 3513:
                // On success the row is removed locally and the list requested again, so the
                // dialog stays up for that reply; on failure it is dismissed.
                if (response.getResult() == 0) {
                    deleteSelectedPlan();
                    requestOrderRooms();
                } else {
                    dismissLoadingDialog();
                }
                break;
            case 3525:
                // On success this only requests the list again, keeping the dialog up for that
                // reply; otherwise it is dismissed.
                if (response.getResult() == 0) {
                    requestOrderRooms();
                } else {
                    dismissLoadingDialog();
                }
                break;
        }
    }

    /**
     * Maps are parsed first, so mapInfoList updates even when tasks are absent. A null taskInfo, a
     * missing taskList or an empty array returns before planTimeList is touched, so the old rows
     * stay. A parse error mid-array is logged, and the rows read so far still replace the list.
     */
    private void parseTaskList(JsonObject taskInfo) {
        List<PlanTimeInfo> tmpList = new ArrayList<>();
        if (null == taskInfo) {
            return;
        }
        try {
            JsonElement infoMap = taskInfo.get("mapinfo");
            if (null != infoMap) {
                JsonArray mapList = infoMap.getAsJsonArray();
                if (null != mapList) {
                    parseMapList(mapList);
                }
            }

            JsonElement taskList = taskInfo.get("taskList");
            if (null == taskList) {
                return;
            }

            JsonArray taskArray = taskList.getAsJsonArray();
            if (taskArray.size() <= 0) {
                return;
            }
            for (JsonElement element : taskArray) {
                JsonObject tmpInfo = element.getAsJsonObject();
                PlanTimeInfo info = new Gson().fromJson(tmpInfo, PlanTimeInfo.class);
                tmpList.add(info);
            }
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(TAG, "parseData Exception", e);
        }
        Log.e(TAG, "parseTaskData: " + tmpList );
        // Sorted ascending by day time, e.g. plans at 1200 and 480 end up ordered 480, 1200.
        Collections.sort(tmpList, new DayTimeComparator());
        planTimeList.clear();
        planTimeList.addAll(tmpList);
        refreshList();
    }

    /**
     * Flattens one plan into three buffers for the native call: the room ids, fixed 32-byte name
     * slots and a 30-byte header. A null plan is ignored and nothing is sent.
     */
    private void savePlanTime(PlanTimeInfo info) {
        Log.e(TAG, "savePlanTime : " + info);
        if (null == info) {
            return;
        }
        int mapid = info.getMapId();
        int planid = info.getPlanId();
        int orderid = info.getOrderId();
        int time = info.getDayTime();
        int weekday = info.getWeekday();
        int cleanMode = info.getCleanMode();
        int windLevel = info.getWindPower();
        int waterLevel = info.getWaterLevel();
        int twice = info.getTwiceClean();
        int enable = info.getEnable();
        int repeat = info.getRepeat();
        ArrayList<PlanTimeInfo.RoomInfo> roomList = info.getRoominfo();
        int roomSize = roomList.size();
        ArrayList<Byte> roomIdList = new ArrayList<>();
        ArrayList<String> roomNameList = new ArrayList<>();
        for (int i = 0; i < roomSize; i++) {
            PlanTimeInfo.RoomInfo roomInfo = roomList.get(i);
            // Only the low 8 bits of each room id are kept, e.g. 258 becomes 2.
            roomIdList.add(Integer.valueOf(roomInfo.getRoom_id()).byteValue());
            roomNameList.add(roomInfo.getRoom_name());
        }
        for (MapInfo mapInfo : mapInfoList) {
            if (mapInfo.getMapId() == info.getMapId()) {
                break;
            }
        }
        // 30-byte header: ids, time, weekday, settings, room count and room name length
        byte[] params = new byte[30];
        // Bytes 0-3 hold the map id, 4-7 the order id, 8-11 the day time and 12-15 the weekday,
        // each from BytesUtil.intToBytes; bytes 16-21 hold one byte per setting.
        byte[] time2byte = BytesUtil.intToBytes(mapid);
        System.arraycopy(time2byte, 0, params, 0, 4);
        time2byte = BytesUtil.intToBytes(orderid);
        System.arraycopy(time2byte, 0, params, 4, 4);
        time2byte = BytesUtil.intToBytes(time);
        System.arraycopy(time2byte, 0, params, 8, 4);
        time2byte = BytesUtil.intToBytes(weekday);
        System.arraycopy(time2byte, 0, params, 12, 4);
        params[16] = Integer.valueOf(cleanMode).byteValue();
        params[17] = Integer.valueOf(windLevel).byteValue();
        params[18] = Integer.valueOf(waterLevel).byteValue();
        params[19] = Integer.valueOf(twice).byteValue();
        params[20] = Integer.valueOf(enable).byteValue();
        params[21] = Integer.valueOf(repeat).byteValue();

        time2byte = BytesUtil.intToBytes(roomSize);
        // The copy uses the array's own length, so intToBytes must give 4 bytes for offsets 22 and
        // 26 to fit in 30.
        System.arraycopy(time2byte, 0, params, 22, time2byte.length);

        // Each name gets a 32-byte slot, e.g. 3 rooms give 96 name bytes and a 3-byte id array.
        int roomNameSize = 32 * roomSize;
        time2byte = BytesUtil.intToBytes(roomNameSize);
        System.arraycopy(time2byte, 0, params, 26, time2byte.length);

        byte[] cmd = new byte[roomSize];
        for (int i = 0; i < roomSize; i++) {
            cmd[i] = roomIdList.get(i);
        }
        byte[] roomNameBytes = new byte[roomNameSize];
        for (int i = 0; i < roomSize; i++) {
            String name = roomNameList.get(i);
            // getBytes uses the platform default charset. Bytes beyond the first 32 are dropped,
            // and unused bytes of its slot stay zero.
            byte[] nameBytes = name.getBytes();
            System.arraycopy(nameBytes, 0, roomNameBytes, i * 32, Math.min(nameBytes.length, 32));
        }
        // The dialog is shown just before sending, so a reply handler can dismiss it.
        showLoadingDialogWithTimeout();
        NativeCaller.DeviceMapIDAddOrderCleanRoomsTask(cmd, roomNameBytes, params);
        RobotLog.info(TAG, "savePlanTime -> mapId : " + mapid
                + ", planId : " + planid + ", orderId : " + orderid
                + ", time : " + time + ", weekday : " + weekday
                + ", cleanMode : " + cleanMode + ", windPower : " + windLevel
                + ", waterLevel : " + waterLevel + ", twice : " + twice
                + ", enable : " + enable + ", repeat : " + repeat);
    }

    private void parseMapList(JsonArray mapList) {
        mapInfoList.clear();
        for (JsonElement element : mapList) {
            JsonObject tmpInfo = element.getAsJsonObject();
            MapInfo info = new Gson().fromJson(tmpInfo, MapInfo.class);
            mapInfoList.add(info);
        }
        RobotLog.info(TAG, "parseMapData -> mapInfoList: " + mapInfoList);
    }

    public class DayTimeComparator implements Comparator<PlanTimeInfo> {

        @Override
        public int compare(PlanTimeInfo lhs, PlanTimeInfo rhs) {
            // Negative when lhs has the earlier day time, giving ascending order.
            int result = lhs.getDayTime() - rhs.getDayTime();
            return result;
        }
    }

    @Override
    public void onMapsLoaded(ArrayList<MemoryMap> maps) {
        // Each map takes its name from the first entry in its own clean-plan map list whose head
        // id equals its map id; maps without a match keep their name. The whole list is then
        // stored through MemoryMapCacheUtil, the cache ActivityPlanMapSelect reads. A null list
        // stores nothing.
        if (null != maps) {
            for (int i = 0; i < maps.size(); i++) {
                MemoryMap memoryMap = maps.get(i);
                CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
                // This local list shadows the mapInfoList field, which is not touched here.
                List<CleanPlanInfo.MapInfo> mapInfoList = cleanPlanInfo.getMapList();

                for (int j = 0; j < mapInfoList.size(); j++) {
                    if (mapInfoList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                        memoryMap.setMapName(mapInfoList.get(j).getMapName());
                        break;
                    }
                }
            }
            Log.e(TAG, "onMemoryMapList: " + maps.size() + " , " + maps);
            MemoryMapListCache memoryMapListCache = new MemoryMapListCache(maps);
            MemoryMapCacheUtil.getInstance().saveMemoryMapCache(this, memoryMapListCache);
        }
    }

    @Override
    public void onRoomsReset() {

    }

    @Override
    public void onRoomEnableChanged(int i, int i1, HashSet<Byte> set) {

    }

    @Override
    public void onCleanPlanChanged(int i, List<CleanPlanInfo.RoomCleanPlan> list) {

    }

    @Override
    public void onMapListChanged(List<CleanPlanInfo.MapInfo> list) {

    }

}
