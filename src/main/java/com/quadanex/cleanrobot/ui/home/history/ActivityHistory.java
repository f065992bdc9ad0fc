/*
 * Lists past cleaning tasks grouped under month headers and day entries, with summed totals shown
 * at the top. initData binds an adapter to historyInfos, shows any cached reply, then sends
 * command 3005. onMessage parses the 3005 reply with parseHistory and saves it as the new cache.
 * parseHistory turns the task array into header and day rows and hands them to HistoryListUpdater
 * on the UI thread. Deleting goes through a dialog whose OK button uses TimeFilterClickListener.
 * requestHistoryRange then sends command 3006; success fetches the whole history again, and
 * failure posts DeleteFailedRunnable.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HistoryAdapter;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.mivevo.log.RobotLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityHistory extends BaseActivity {

    private TextView timeText;
    private TextView areaText;
    private ImageView deleteImage;

    private ImageView titleBackgroundImage;
    private RelativeLayout historyLayout;
    private RelativeLayout noneLayout;
    private ListView historyList;

    /**
     * Holds the dialog's three radio buttons in the order days, month, all. It is filled only when
     * the dialog is first built.
     */
    ArrayList<RadioButton> checkBoxes;
    /**
     * Created on first use and then reused, so its views and listeners are set up only once.
     */
    Dialog deleteDialog;
    /**
     * Package-private so the listener and runnable classes in this package can reach it. It is the
     * list the adapter was built with.
     */
    List<HistoryInfo> historyInfos;
    private HistoryAdapter historyAdapter;
    /**
     * Keeps one decimal and at least one integer digit, giving for example "0.4" or "12.3".
     */
    private DecimalFormat areaFormat = new DecimalFormat("#0.0");
    /**
     * Both totals are sums over all parsed tasks, cleared at the start of each parse.
     */
    private int totalArea;
    private int totalCleanRate;


    @Override
    protected void initData() {
        setContentView(R.layout.activity_history);
        setTitleById(R.string.history_title);

        titleBackgroundImage = findViewById(R.id.history_title_background_image);

        historyLayout = findViewById(R.id.history_layout);
        noneLayout = findViewById(R.id.history_none_layout);
        deleteImage = findViewById(R.id.history_delete_image);
        areaText = findViewById(R.id.history_area_text);
        timeText = findViewById(R.id.history_time_text);
        historyList = findViewById(R.id.history_list_view);

        historyInfos = new ArrayList<>();
        checkBoxes = new ArrayList<>();
        // The adapter is bound before the cache is loaded, so cached rows have a list to appear
        // in.
        historyAdapter = new HistoryAdapter(context, historyInfos);
        historyList.setAdapter(historyAdapter);

        // Cached data is shown first and then replaced when the 3005 reply arrives.
        loadFromCache();

        requestHistory();
    }

    @Override
    protected void initViews() {
        deleteImage.setOnClickListener(this);
        historyList.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    /**
     * 上一次传输的或加载过的清扫数据，以后直接显示
     */
    private void loadFromCache() {
        RobotLog.info("ActivityHistory", "initDataFromCache");
        try {
            // The cache holds the JSON text of the last successful 3005 reply. If reading or
            // parsing fails, the exception is logged and the list stays empty until the reply
            // comes.
            String cacheStr = (String) ObjectCache.deserialize(context, "historyMap");
            JsonObject jsonObject = new JsonParser().parse(cacheStr).getAsJsonObject();
            parseHistory(jsonObject);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityHistory", "initDataFromCache Exception : ", e);
        }
    }

    /**
     * 刷新数据集
     */
    private void updateHistoryList(final List<HistoryInfo> infos) {
        // Posted to the UI thread so the updater can touch the adapter and views, whichever thread
        // did the parsing.
        runOnUiThread(new HistoryListUpdater(this, infos));
    }


    /**
     * 显示有历史数据项
     */
    final void showHistory() {
        RobotLog.info("ActivityHistory", "setHasHistory");
        titleBackgroundImage.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.VISIBLE);
        noneLayout.setVisibility(View.GONE);
        deleteImage.setVisibility(View.VISIBLE);

        // Shows the summed cleanRate of all tasks as a whole number.
        timeText.setText(String.valueOf(totalCleanRate));
        // The sum is scaled by 0.01 before formatting, so a total of 1234 is shown as "12.3".
        areaText.setText(areaFormat.format(totalArea * 0.01));

        // Notified after the totals are set, so the rows and the header reflect the same parse.
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 显示无历史数据项
     */
    final void showNoHistory() {
        RobotLog.info("ActivityHistory", "setNoneHistory");
        titleBackgroundImage.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        noneLayout.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.GONE);
    }

    /**
     * 初始化时间过滤弹窗
     */
    private void showDeleteDialog() {
        // Built only once; later taps just show the existing dialog again.
        if (null == deleteDialog) {
            deleteDialog = new Dialog(this);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.setContentView(R.layout.dialog_history_delete);
            deleteDialog.setCanceledOnTouchOutside(false);
            LinearLayout mLayout = deleteDialog.findViewById(R.id.dialog_history_delete_layout);

            Button positiveButton = deleteDialog.findViewById(R.id.dialog_positive_button);
            Button negativeButton = deleteDialog.findViewById(R.id.dialog_negative_button);
            RadioButton deleteDays = deleteDialog.findViewById(R.id.dialog_checkbox_del_days);
            RadioButton deleteMonth = deleteDialog.findViewById(R.id.dialog_checkbox_del_month);
            RadioButton deleteAll = deleteDialog.findViewById(R.id.dialog_checkbox_del_all);

            // 重新设置宽度
            int screenWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            // The layout's width comes from the dialog_width dimension instead of its content,
            // while its height still wraps.
            mLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            checkBoxes.add(deleteDays);
            checkBoxes.add(deleteMonth);
            checkBoxes.add(deleteAll);

            // OK goes to TimeFilterClickListener and Cancel to DismissDialogClickListener, and
            // both hold this activity.
            positiveButton.setOnClickListener(new TimeFilterClickListener(this));
            negativeButton.setOnClickListener(new DismissDialogClickListener(this));
        }
        deleteDialog.show();
    }


    // 进入本页面的时候会调用此方法
    private void requestHistory() {
        // 3005 fetches the whole history. The reply is parsed and cached in onMessage.
        NativeCallManager.getInstance().invokeNative(this, 3005, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK reloads the history; other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            requestHistory();
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.history_delete_image) {
            showDeleteDialog(); // 显示删除历史记录的日期选择器
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        if (null != deleteDialog) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMessage(int nCmdID, int nCallID, String strJson, byte[] additionData, int length) {
        super.onMessage(nCmdID, nCallID, strJson, additionData, length);
        switch (nCmdID) {
            case 3005:
                // A non-zero result leaves both the shown list and the cache unchanged.
                if (response.getResult() == 0) {
                    try {
                        // After parsing, the full reply text overwrites the cache that
                        // loadFromCache reads next time.
                        JsonObject jsonObject = response.getInfo();
                        parseHistory(jsonObject);

                        // 保存缓存数据
                        ObjectCache.serialize(jsonObject.toString(), context, "historyMap");

                    } catch (Exception e) {
                        RobotLog.logExceptionWithMessage("ActivityHistory", "clean info Exception : ", e);
                    }
                }
                break;
            case 3006:
                if (response.getResult() == 0) {
                    // After a successful delete the whole history is fetched again, instead of
                    // removing rows locally.
                    requestHistory(); // 获取清扫历史记录数据
                } else {
                    // The list is left as it was, and only the failure runnable runs on the UI
                    // thread.
                    runOnUiThread(new DeleteFailedRunnable(this));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析历史数据
     */
    private void parseHistory(JsonObject jsonObject) {
        if (jsonObject == null) {
            RobotLog.error("ActivityHistory", "parseInfo info is null !");
            return;
        }
        List<HistoryInfo> beans = new ArrayList<>();
        // Cleared before parsing, so each reply's sums replace the previous ones instead of adding
        // to them.
        totalCleanRate = 0;
        totalArea = 0;

        try {
            // If cleantask is absent or an element can't be read, the exception is logged. The
            // tasks read before that point are still grouped and shown, and the totals cover only
            // them.
            JsonArray cleantask = jsonObject.getAsJsonArray("cleantask");
            HistoryInfo historyInfo;
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
            // One Date is reused for every task. Each format call turns it into text at once, so
            // strings made earlier are unaffected.
            Date date = new Date();

            for (JsonElement jsonElement : cleantask) {
                JsonObject jObject = jsonElement.getAsJsonObject();
                historyInfo = new Gson().fromJson(jObject, HistoryInfo.class);
                // beginTime is in seconds, so 86400 becomes 86400000 ms. Both formats use the
                // default time zone.
                date.setTime(historyInfo.getBeginTime() * 1000L);
                String titleTime = monthFormat.format(date);
                String dataTime = dayFormat.format(date);
                historyInfo.setTitleTime(titleTime);
                historyInfo.setDataTime(dataTime);
                beans.add(historyInfo);

                // The totals add each task's own values, so areas of 500 and 734 give 1234.
                totalArea += historyInfo.getTotalArea();
                totalCleanRate += historyInfo.getCleanRate();
            }
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityHistory", "query device clean info Exception : ", e);
        }

        // Grouping assumes tasks arrive ordered by time. A month header (flag 1) is added whenever
        // the "yyyy-MM" text changes, and a day entry (flag 0) whenever the "MM-dd" text changes or
        // a month header was added. For example, two tasks on one day followed by one task in the
        // next month give: header, day with 2 tasks, header, day with 1 task.
        List<HistoryInfo> infos = new ArrayList<>();

        HistoryInfo historyInfo;
        String titleTime = "";
        String dataTime = "";
        for (HistoryInfo bean : beans) {
            RobotLog.info("ActivityHistory", "parseInfo -> historyInfo : " + bean);
            if (!TextUtils.equals(titleTime, bean.getTitleTime())) {
                titleTime = bean.getTitleTime();
                historyInfo = new HistoryInfo();
                historyInfo.setTitleTime(titleTime);
                historyInfo.setFlag(1);
                infos.add(historyInfo);
                // a new month starts a new day, even on the same "MM-dd" of another year
                dataTime = "";
            }

            if (!TextUtils.equals(dataTime, bean.getDataTime())) {
                // 如果不是同一天，则创建新实体类
                dataTime = bean.getDataTime();
                historyInfo = new HistoryInfo();
                ArrayList<HistoryInfo> dayInfos = new ArrayList<>();
                dayInfos.add(bean);
                historyInfo.setInfoList(dayInfos);
                // A new day entry's totals start from its own values plus this task's.
                historyInfo.setTotalArea(historyInfo.getTotalArea() + bean.getTotalArea());
                historyInfo.setCleanRate(historyInfo.getCleanRate() + bean.getCleanRate());
                historyInfo.setDataTime(dataTime);
                historyInfo.setFlag(0);
                infos.add(historyInfo);
            } else {
                // 同一天，则添加到原实体类中
                historyInfo = infos.get(infos.size() - 1);
                // The last entry is always the current day. A new month header clears dataTime,
                // which forces a new day entry right after it.
                historyInfo.getInfoList().add(bean);
                historyInfo.setTotalArea(historyInfo.getTotalArea() + bean.getTotalArea());
                historyInfo.setCleanRate(historyInfo.getCleanRate() + bean.getCleanRate());
            }
        }

        // An empty list is passed on as well, replacing any rows shown before.
        updateHistoryList(infos);
    }

    /**
     * Takes times in milliseconds. The reply arrives as 3006 in onMessage.
     */
    public void requestHistoryRange(long beginTime, long endTime) {
        // Parameters are appended to the shared buffer from NativeCallManager in order: the fixed
        // "1", then the begin and end seconds.
        ArrayList<String> nativeParams = NativeCallManager.getInstance().getParamBuffer();
        nativeParams.add("1");

        // 毫秒转换为秒
        int beginSeconds = (int) (beginTime / 1000);
        int endSeconds = (int) (endTime / 1000);

        nativeParams.add(beginSeconds + "");
        nativeParams.add(endSeconds + "");

        NativeCallManager.getInstance().invokeNative(this, 3006, nativeParams);
    }
}
