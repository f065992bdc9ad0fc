/*
 * Lists past cleaning records of the current device, each with a map picture, or shows an
 * empty-state layout. initData first fills the list from a copy serialized under "historyMap",
 * then asks the device with command 3005. Both paths go through parseHistoryInfo, which builds a
 * fresh list and hands it to the UI thread via updateHistoryList. A successful 3005 reply is saved
 * back under the same key for the next start. Map pictures arrive as text-plus-bytes messages, are
 * cached by device and task id, and trigger an adapter refresh.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HistoryMapListAdapter;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.List;

public class ActivityHistoryMap extends BaseActivity {

    private static final String TAG = "ActivityHistoryMap";

    /**
     * Created empty in initData and passed, together with mapCache, to the HistoryMapListAdapter
     * constructor.
     */
    ArrayList<HistoryInfo> historyList;
    private ListView listView;
    private RelativeLayout historyLayout;
    private RelativeLayout noneLayout;
    HistoryMapListAdapter adapter;
    /**
     * Bitmap cache keyed by device id and task id. handleTextMessage fills it and onDestroy
     * releases it.
     */
    private ImageLoader mapCache;

    /**
     * A failure before parsing, such as no stored copy or unreadable text, is only logged and
     * posts no update, so the screen then waits for the 3005 reply.
     */
    private void loadCachedHistory() {
        RobotLog.info(TAG, "initDataFromCache");
        String history_serialize = null;
        try {
            history_serialize = (String) ObjectCache.deserialize(context, "historyMap");
            JsonParser parser = new JsonParser();
            JsonObject info_json = parser.parse(history_serialize).getAsJsonObject();
            parseHistoryInfo(info_json);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(TAG, "initDataFromCache Exception : ", e);
        }
    }

    /**
     * Shows the list, hides the empty-state layout and tells the adapter its data changed.
     */
    final void showHasHistory() {
        RobotLog.info(TAG, "setHasHistory");
        historyLayout.setVisibility(View.VISIBLE);
        noneLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    final void showNoneHistory() {
        RobotLog.info(TAG, "setNoneHistory");
        historyLayout.setVisibility(View.GONE);
        noneLayout.setVisibility(View.VISIBLE);
    }

    private void requestHistory() {
        // Command 3005 takes no parameters. Its reply arrives in onMessage.
        NativeCallManager.getInstance().invokeNative(this, 3005, null);
    }

    @Override
    protected void onDestroy() {
        mapCache.release();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_history_map);
        setTitleById(R.string.history_map_title);

        historyLayout = findViewById(R.id.history_map_layout);
        noneLayout = findViewById(R.id.history_map_none_layout);
        listView = findViewById(R.id.history_map_list_view);

        mapCache = new ImageLoader(context);
        historyList = new ArrayList<>();
        adapter = new HistoryMapListAdapter(this, historyList, mapCache);
        listView.setAdapter(adapter);
        adapter.setOnHistoryDeleteListener(new HistoryMapItemClickListener(this));
        // The stored records are loaded before the request, so the list has content while the
        // device answers. The reply then passes through the same parse path.
        loadCachedHistory();
        requestHistory();
    }

    @Override
    protected void initViews() {

    }

    private void updateHistoryList(List<HistoryInfo> historyInfoList) {
        runOnUiThread(new HistoryListUpdateTask(this, historyInfoList));
    }

    @Override
    public void handleTextMessage(int cmd, String payload, byte[] data, int offset) {
        super.handleTextMessage(cmd, payload, data, offset);
        try {
            // The payload carries taskid inside info, and the first offset bytes of data are the
            // encoded picture. Example: offset 20480 decodes data[0..20479] and caches it for the
            // current device and that task id. A missing taskid or a malformed payload throws and
            // is only logged, so no refresh is posted.
            Response response = new Gson().fromJson(payload, Response.class);
            JsonObject jsonObject = response.getInfo();
            long taskId = jsonObject.get("taskid").getAsLong();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, offset);
            RobotLog.info(TAG, "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + offset);
            mapCache.cacheBitmap(RuntimeState.deviceId, taskId, bitmap);
            runOnUiThread(new RefreshHistoryAdapterTask(this));
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(TAG, "get Map Exception", e);
        }
    }

    @Override
    public void onMessage(int cmd, int netCode, String result, byte[] data, int offset) {
        super.onMessage(cmd, netCode, result, data, offset);
        switch (cmd) {
            case 3005: {
                // response is not declared in this class; it comes from BaseActivity. Only result
                // 0 is parsed and saved, and any other result leaves the shown list as it was.
                int ret = response.getResult();
                if (ret == 0) {
                    try {
                        JsonObject info_json = response.getInfo();
                        parseHistoryInfo(info_json);
                        // Saved after parseHistoryInfo returns, under the key loadCachedHistory
                        // reads, so the next start shows these records first.
                        ObjectCache.serialize(info_json.toString(), context, "historyMap");
                    } catch (Exception e) {
                        RobotLog.logExceptionWithMessage(TAG, "clean info Exception : ", e);
                    }
                }
            }
            break;

            case 3507: {
                int ret = response.getResult();
            }
            break;
        }
    }

    @Override
    public void handleBinaryMessage(int cmd, byte[] global_data, int offset) {
        super.handleBinaryMessage(cmd, global_data, offset);
        RobotLog.warn(TAG, "NetBinaryMessage -> cmd : " + cmd + ", length : " + offset);
        switch (cmd) {
            // The received bytes are forwarded unchanged with an empty map name and no plan, so
            // ActivityCleanPlan gets plan_name "" and plan_id -1. This screen then closes.
            case 4016: {
                dismissLoadingDialog();

                String map_name = "";
                CleanPlanInfo.RoomCleanPlan cleanPlan = null;
                startCleanPlanActivity(map_name, cleanPlan, global_data);

                finish();
            }
            break;
        }
    }

    private void parseHistoryInfo(JsonObject info) {
        if (info == null) {
            RobotLog.error(TAG, "parseInfo info is null !");
            return;
        }

        // Entries go into a new list, and records with map id 0 are skipped: ids 0, 7 and 9 yield
        // two entries. If the cleantask array is missing or an entry fails to parse, the exception
        // is logged and the entries gathered so far are kept.
        List<HistoryInfo> tmp = new ArrayList<>();
        try {
            Gson parser = new Gson();
            for (JsonElement mapNode : info.getAsJsonArray("cleantask")) {
                JsonObject mapJson = mapNode.getAsJsonObject();
                HistoryInfo historyInfo = parser.fromJson(mapJson, HistoryInfo.class);
                if (historyInfo.getMapId() == 0) {
                    continue;
                }
                tmp.add(historyInfo);
            }
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(TAG, "query device clean info Exception : ", e);
        }
        // Posted even after a failure, so a reply with no usable records still reaches the UI as
        // an empty list.
        updateHistoryList(tmp);
    }

    private void startCleanPlanActivity(String map_name, CleanPlanInfo.RoomCleanPlan plan, byte[] global_data) {
        RobotLog.info(TAG, "startCleanPlanActivity");
        Intent intent = new Intent(context, ActivityCleanPlan.class);
        intent.putExtra("map_name", map_name);
        // Without a plan both extras are still written, as "" and -1, so the receiver always finds
        // the keys.
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", global_data);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }
}
