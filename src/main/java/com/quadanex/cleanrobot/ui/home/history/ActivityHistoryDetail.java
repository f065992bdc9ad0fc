/*
 * Shows the clean records passed in the starting intent as swipeable map pages. The selected
 * record's rate, area, mode, power, map and plan go into text views, and a row of dots marks the
 * page. initData reads the records through getTitleDate, then builds the pager over a
 * task-id-to-bitmap map that it shares with the adapter. It then asks native code for each
 * record's map image; the images arrive in handleTextMessage, fill that map and reset the pager.
 * Deleting runs from the dialog to DeleteConfirmClickListener, which sends request 3006; a
 * successful 3006 reply runs deleteCurrentInfo on the UI thread. DetailPageChangeListener and
 * DeleteConfirmClickListener write currentIndex and currentInfo directly.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapDetailPagerAdapter;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.mivevo.log.RobotLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ActivityHistoryDetail extends BaseActivity{

    /**
     * Decoded map image per task id. The same map object is handed to the adapter and filled by
     * handleTextMessage, and every bitmap left in it is recycled in onDestroy.
     */
    HashMap<Long, Bitmap> bitmapMap;
    /**
     * Records from the intent, with one pager page and one dot per entry in list order. It is set
     * as a side effect of getTitleDate.
     */
    ArrayList<HistoryInfo> infoList;

    /**
     * NetTimeoutRunnable reads this to tell whether loading is still shown when its delay runs
     * out.
     */
    Dialog progressDialog;

    /**
     * Page index and record last selected. DetailPageChangeListener and DeleteConfirmClickListener
     * set them; deleteCurrentInfo and updatePageDots read them.
     */
    int currentIndex;
    HistoryInfo currentInfo;
    MapDetailPagerAdapter adapter;
    /**
     * Dot views of the indicator, rebuilt by updatePageDots on each page change.
     */
    private List<ImageView> pointViews;

    private ImageView deleteImage;
    ViewPager viewPager;
    private TextView cleanRateText,areaText,cleanModeText,powerText,cleanPowerText,cleanMapText,cleanPlanText;
    private LinearLayout pointLayout;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.history_detail_delete_image) {
            showDeleteDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is closed before the window goes away.
        dismissLoadingDialog();
        // Recycles each decoded map image, skipping null entries and ones already recycled.
        // BitmapFactory stores a null entry when a decode fails. The pages must not draw these
        // bitmaps after this point.
        Set<Long> keySet = bitmapMap.keySet();
        Iterator<Long> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Long key = iterator.next();
            Bitmap bitmap = bitmapMap.get(key);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_history_detial);
        // getTitleDate also fills infoList, so it has to run before initViewPager and
        // requestCleanMaps, which both read that list.
        setTitleText(getTitleDate());

        deleteImage = findViewById(R.id.history_detail_delete_image);

        viewPager = findViewById(R.id.history_detail_view_pager);
        cleanRateText = findViewById(R.id.history_detail_time_text);
        areaText = findViewById(R.id.history_detail_area_text);
        cleanModeText = findViewById(R.id.history_detail_clean_mode_text);
        powerText = findViewById(R.id.history_detail_power_text);
        cleanPowerText = findViewById(R.id.history_clean_power_text);
        pointLayout = findViewById(R.id.history_detail_point_layout);

        cleanMapText = findViewById(R.id.history_detail_clean_map_text);
        cleanPlanText = findViewById(R.id.history_detail_clean_plan_text);
        // The pager is set up before the image requests go out, so the shared bitmap map exists
        // when the first reply arrives.
        initViewPager();

        requestCleanMaps();
    }

    @Override
    protected void initViews() {
        // Only the delete icon is wired here; onClick routes its id to showDeleteDialog.
        deleteImage.setOnClickListener(this);
    }

    // Reads the record list from the intent and returns the first record's start date as the title
    private String getTitleDate(){
        Intent intent = getIntent();
        if (intent == null){
            return "";
        }
        infoList = intent.getParcelableArrayListExtra("InfoList");
        if (infoList == null){
            return "";
        }
        RobotLog.debug("ActivityHistoryDetail", "mInfoList.length = " + infoList.size());
        // The title comes from the first record only. A beginTime of 86400 becomes 86,400,000 ms,
        // then is formatted as month-day in the device's default time zone.
        long beginTime = infoList.get(0).getBeginTime();

        // begin time is in seconds
        Date date = new Date(beginTime * 1000l);

        SimpleDateFormat format = new SimpleDateFormat("MM-dd");

        String dateStr = format.format(date);
        return  dateStr;
    }

    private void initViewPager(){
        pointViews = new ArrayList<>();

        bitmapMap = new HashMap<>();

        // The adapter keeps the same infoList and bitmapMap objects, so later puts and removals
        // show once the adapter is set again.
        adapter = new MapDetailPagerAdapter(this, infoList,bitmapMap);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.device_page_margin);
        // A negative margin draws neighbouring pages that many pixels closer, so they overlap.
        viewPager.setPageMargin(-pageMargin);
        ViewPager.OnPageChangeListener listener = new DetailPageChangeListener(this);
        viewPager.addOnPageChangeListener(listener);
        // Called by hand so the first record's text and dots appear without a swipe, since
        // ViewPager does not report the initial page as a selection.
        listener.onPageSelected(0);
    }

    // Requests the map image of every record; a toast is shown if the loading dialog is still up after 10 s
    private void requestCleanMaps() {
        // The timeout is posted before the empty check, so it runs whether or not any image
        // request is sent.
        showLoadingDialogWithTimeout();
        NativeCallManager.getInstance().getHandler().postDelayed(new NetTimeoutRunnable(this),10000L);
        if (infoList == null || infoList.isEmpty()) {
            return;
        }

        for (HistoryInfo info : infoList) {
            // Task ids are narrowed to int for the native call. Replies carry the id back under
            // "taskid" and are matched in handleTextMessage.
            int taskId = (int) info.getTaskId();
            RobotLog.debug("ActivityHistoryDetail", "get History Map -> taskId : " + taskId);
            NativeCaller.GetdeviceCleanRecordImage(taskId);
        }
    }

    private void showDeleteDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.build();
        dialog.setTitle(getResources().getString(R.string.note));
        dialog.setCancelable(true);
        dialog.setMessage(getResources().getString(R.string.history_sure_delete));

        // Confirming hands over to DeleteConfirmClickListener, which only sends the request. The
        // record leaves the screen later, when a 3006 reply with result 0 arrives.
        dialog.setPositiveButton(getResources().getString(R.string.ok),
                new DeleteConfirmClickListener(this));

        dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
        dialog.show();

    }

    // Rebuilds the page indicator dots, highlighting the one of the current record
    public void updatePageDots() {
        // Old dots are cleared first so repeated page changes don't stack them.
        pointLayout.removeAllViews();
        pointViews.clear();

        int infoSize = infoList.size();
        for (int i = 0; i < infoSize; i++) {
            ImageView pointView =new ImageView(this);

            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int layoutMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams params ;
            // Dots are matched by task id rather than by index, so any record sharing the current
            // task id is highlighted as well.
            if (currentInfo.getTaskId() == infoList.get(i).getTaskId()) {
                pointView.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointView.setBackgroundResource(R.drawable.shape_tip_selected);
                params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(pointSize, pointSize));

            } else {
                pointView.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointView.setBackgroundResource(R.drawable.shape_tip_no_selected);
                params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(pointSize, pointSize));
            }
            pointViews.add(pointView);
            // Margins on both sides, so adjacent dots sit two margins apart.
            params.leftMargin = layoutMargin;
            params.rightMargin = layoutMargin;
            pointLayout.addView(pointView,params);
            RobotLog.info("ActivityHistoryDetail", "updatePointLayout addView : " + pointView);
        }
    }

    final void deleteCurrentInfo() {
        try {
            // Removes the image and the record for the page shown when delete was confirmed.
            // infoList.remove uses equals and drops only the first match.
            bitmapMap.remove(currentInfo.getTaskId());
            infoList.remove(currentInfo);
            // With no records left, the screen closes instead of showing an empty pager.
            if (infoList.isEmpty()) {
                finish();
                return;
            }
            // If the last page was removed, step back one: with 3 records and currentIndex 2, the
            // list drops to 2 entries, so the index becomes 1. Removing a middle page keeps the
            // index, which now holds the next record.
            if (currentIndex == infoList.size()) {
                currentIndex -= 1;
            }

            // Setting the adapter again makes the pager rebuild its pages from the shortened list.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);
            // The text views are refreshed directly for the record now at currentIndex.
            showInfo(infoList.get(currentIndex));
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityHistoryDetail","deleteBitmap Exception", e);
        }

    }

    final void showInfo(HistoryInfo info) {

        double area = info.getTotalArea();

        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        // total area is stored in hundredths
        String areaString = decimalFormat.format(area*0.01);

        cleanRateText.setText(String.valueOf(info.getCleanRate()));
        areaText.setText(areaString);
        cleanModeText.setText(getCleanTypeText(info));
        powerText.setText(getPowerModeText(info));
        String mapName = info.getMapName();
        // An empty map or plan name leaves the text view as the previously shown record set it.
        if (!TextUtils.isEmpty(mapName)) {
            cleanMapText.setText(mapName);
        }
        String planName = info.getPlanName();
        if(!TextUtils.isEmpty(planName)){
            cleanPlanText.setText(planName);
        }
    }

    @Override
    public void handleNetJsonMessage(int msgWhat, String msgRequest) {
        super.handleNetJsonMessage(msgWhat,msgRequest);
        // response is the inherited field checked after the base class handles the message; a null
        // one ends handling here.
        if (response == null){
            return;
        }
        // 3006: reply to the delete clean record request
        if(msgWhat == 3006){
            // Only result 0 removes the record; other results leave the screen as it is.
            // deleteCurrentInfo changes views, so it is posted with runOnUiThread.
            if(response.getResult() == 0){
                runOnUiThread(new DeleteRunnable(this));
            }
        }
    }

    @Override
    public void handleTextMessage(int msgWhat, String msgRequest, byte[] data, int dataLength) {
        super.handleTextMessage(msgWhat,msgRequest,data,dataLength);
        try {
            // Each binary reply pairs JSON text with image bytes. A parse failure or a missing
            // taskid is caught below, and that image is dropped.
            Response response = new Gson().fromJson(msgRequest, Response.class);
            // decodeByteArray returns null for bytes it cannot decode; the null is stored, and
            // onDestroy skips it.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, dataLength);
            long taskId = response.getInfo().get("taskid").getAsLong();

            RobotLog.info("ActivityHistoryDetail", "NetJsonBinaryMessage -> taskId : " + taskId+", length : " + dataLength);

            // A repeated task id replaces the earlier bitmap without growing the map.
            bitmapMap.put(taskId, bitmap);

            // Resets the pager once the map holds at least one entry fewer than there are records,
            // and again on every later reply. With 3 records this happens after the 2nd and 3rd
            // distinct images; with 1 record the first reply already meets 1 - 1 = 0.
            if (bitmapMap.size() >= infoList.size() - 1) {
                runOnUiThread(new RefreshAdapterRunnable(this));
            }

        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityHistoryDetail", "get Map Exception",e);
        }
    }

    // Modes below 10 are suction power levels, 10 and above are water levels
    private String getPowerModeText(HistoryInfo info) {
        String powerModeText = "";
        int ecoMode = info.getEcoMode();
        // This also switches the label beside the value between suction and water wording.
        // Examples: 0 gives turbo, 2 gives eco, and any other value below 10 (negatives included)
        // gives normal. Values 11 to 13 pick a water level; 10 or anything above 13 leaves the
        // text empty.
        if(ecoMode < 10){
            cleanPowerText.setText(getString(R.string.history_clean_power));
            if (ecoMode == 0) {
                powerModeText = getString(R.string.home_mode_turbo);
            } else if (2 == ecoMode) {
                powerModeText = getString(R.string.home_mode_eco);
            } else {
                powerModeText = getString(R.string.home_mode_normal);
            }
        }else{
            cleanPowerText.setText(getString(R.string.history_water_power));
            if (11 == ecoMode) {
                powerModeText = getString(R.string.home_mode_water_low);
            } else if (12 == ecoMode) {
                powerModeText = getString(R.string.home_mode_water_medium);
            } else if (13 == ecoMode) {
                powerModeText = getString(R.string.home_mode_water_high);
            }
        }

        // A repeat-clean flag of 1 appends the cleaned-twice text, even to an empty level text.
        if (1 == info.getRepeatClean()) {
            powerModeText += getString(R.string.history_clean_twice);
        }

        return powerModeText;
    }

    private String getCleanTypeText(HistoryInfo info) {
        String cleanTypeText = "";
        // Types 3 and 5 both show spot, and type 4 shows the low-power reservation failure text.
        // Any unmatched value, such as 0 or 2, falls back to auto.
        if (1 == info.getCleanType()) {
            cleanTypeText = getString(R.string.history_clean_mode_plan) + "," + getString(R.string.home_mode_auto);
        } else if (3 == info.getCleanType()) {
            cleanTypeText = getString(R.string.home_mode_spot);
        } else if (4 == info.getCleanType()) {
            cleanTypeText = getString(R.string.history_reservation_failure_low_power);
        } else if (5 == info.getCleanType()) {
            cleanTypeText = getString(R.string.home_mode_spot);
        } else if (6 == info.getCleanType()) {
            cleanTypeText = getString(R.string.home_mode_spiral);
        } else if (7 == info.getCleanType()) {
            cleanTypeText = getString(R.string.home_mode_edge);
        } else if (8 == info.getCleanType()) {
            cleanTypeText = getString(R.string.home_mode_scrubbing);
        } else if (9 == info.getCleanType()) {
            cleanTypeText = getString(R.string.home_mode_area);
        } else{
            cleanTypeText = getString(R.string.home_mode_auto);
        }
        return cleanTypeText;
    }
}
