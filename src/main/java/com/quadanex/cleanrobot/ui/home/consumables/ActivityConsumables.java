/*
 * Shows the robot's four consumables as a list and keeps their usage figures in step with the
 * device. setupList builds one ConsumablesInfo per row from parallel arrays and binds the rows to
 * a ConsumablesListAdapter. Tapping a row opens the detail screen through
 * ConsumableItemClickListener. Each onResume sends a consumables request for
 * RuntimeState.deviceId. The 3516 reply writes usage times into the same list objects by row
 * index, and AdapterRefreshRunnable then redraws the list on the UI thread.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ConsumablesListAdapter;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;

/**
 * 耗材更换
 */
public class ActivityConsumables extends BaseActivity {

    private ListView listView;

    /**
     * Filled once in setupList and shared with ConsumableItemClickListener, which reads rows by
     * position. Later replies only change its elements, never the list itself.
     */
    ArrayList<ConsumablesInfo> consumablesList;
    /**
     * Package-private so AdapterRefreshRunnable can notify it after the device reply.
     */
    ConsumablesListAdapter adapter;


    @Override
    protected void initData() {
        setContentView(R.layout.activity_consumables);
        setTitleById(R.string.setting_consumables);

        listView = findViewById(R.id.consumables_list_view);

        // listView must be assigned before setupList, because setupList sets its adapter and click
        // listener.
        setupList();
    }

    @Override
    protected void initViews() {
    }

    private void setupList() {
        consumablesList = new ArrayList<>();

        int[] resIds = new int[]{
                R.drawable.consumables_main_brush,
                R.drawable.consumables_side_brush,
                R.drawable.consumables_filter,
                R.drawable.consumables_mop,
        };

        // Entries in types, resIds, totalTimes, names, descriptions and notes line up by index, so
        // each row's values sit at the same position in every array. The type value is what
        // ResetConsumablesClickListener sends to the device.
        int[] types = new int[]{1, 2, 3, 4};

        // Total time for each row in the same order, so the main brush gets 300 and the mop 100.
        int[] totalTimes = new int[]{300, 200, 150, 100};
        String[] names = new String[4];
        names[0] = getString(R.string.consumables_main_brush);
        names[1] = getString(R.string.consumables_side_brush);
        names[2] = getString(R.string.consumables_filter);
        names[3] = getString(R.string.consumables_mop);

        String[] descriptions = new String[4];
        descriptions[0] = getString(R.string.consumables_main_brush_description);
        descriptions[1] = getString(R.string.consumables_side_brush_description);
        descriptions[2] = getString(R.string.consumables_filter_description);
        descriptions[3] = getString(R.string.consumables_mop_description);

        String[] consumableNotes = new String[4];
        // The detail screen hides its note view when the note is empty, so only the filter row
        // shows a note.
        consumableNotes[0] = "";
        consumableNotes[1] = "";
        consumableNotes[2] = getString(R.string.consumables_filter_note);
        consumableNotes[3] = "";

        // The loop runs names.length times, which is 4. Every other array must hold at least that
        // many entries, or the lookup throws.
        for (int index = 0; index < names.length; index++) {
            ConsumablesInfo info = new ConsumablesInfo();
            info.setType(types[index]);
            info.setName(names[index]);
            info.setResId(resIds[index]);
            info.setTotalTime(totalTimes[index]);
            info.setDescription(descriptions[index]);
            info.setNote(consumableNotes[index]);
            consumablesList.add(info);
        }

        adapter = new ConsumablesListAdapter(this, consumablesList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ConsumableItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume, not only at creation, refreshes the rows when the user comes
        // back, for example from the detail screen after a reset.
        requestConsumablesParams();
    }

    /**
     * 请求耗材参数
     */
    private void requestConsumablesParams() {
        // The dialog is dismissed when the 3516 reply arrives in handleNetJsonMessage.
        showLoadingDialogWithTimeout();
        NativeCaller.DeviceGetConsumablesParams(RuntimeState.deviceId);
    }


    @Override
    public void handleNetJsonMessage(int nCmdID, String strJson) {
        super.handleNetJsonMessage(nCmdID, strJson);
        if (nCmdID == 3516) {
            // The dialog is dismissed for every 3516 reply, but the rows are refreshed only when
            // the result is 0.
            dismissLoadingDialog();

            if (response.getResult() == 0) {
                try {
                    JsonObject json = response.getInfo();

                    // All four values are read before any row is touched. A missing or non-numeric
                    // key therefore throws before the loop and leaves every row unchanged. The key
                    // order matches the row order built in setupList.
                    int[] remainTimes = new int[4];
                    remainTimes[0] = json.get("main_brush_time").getAsInt();
                    remainTimes[1] = json.get("side_brush_time").getAsInt();
                    remainTimes[2] = json.get("filter_time").getAsInt();
                    remainTimes[3] = json.get("dishcloth_time").getAsInt();

                    // Bounded by both lengths, so a list shorter than four entries can't go out of
                    // range.
                    for (int index = 0; index < remainTimes.length && index < consumablesList.size(); index++) {
                        RobotLog.info("ActivityConsumables", "setUsageTime " + index + " time : " + remainTimes[index]);
                        consumablesList.get(index).setUsageTime(remainTimes[index]);
                    }
                } catch (Exception e) {
                    RobotLog.logExceptionWithMessage("ActivityConsumables", "syncDeviceList Exception :", e);
                }

                // Posted to the UI thread because the adapter must be notified there. It also runs
                // after a caught exception, redrawing unchanged rows.
                runOnUiThread(new AdapterRefreshRunnable(this));
            }
        }
    }
}
