/*
 * Runs the screen where a user edits a cleaning plan on a robot map: merging rooms, splitting a
 * room with a drawn line, naming rooms, and saving the plan. The activity moves between four view
 * modes held in the mode field: 20 shows the merge and split choices with the map-name editor, 22
 * is room merging, 23 is room splitting, and 24 is room naming with a Save action. Room selections
 * come back from the map view through setRoomSelect, which also fills selectedRoomList and can
 * spread a state across linkedRoomSets. Merge, split and save each encode their data into byte
 * arrays for NativeCaller, and the replies arrive in handleNetJsonMessage and handleBinaryMessage.
 * memoryMapCache is marked as changed and stored before every native write.
 */
package com.quadanex.cleanrobot.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.RoomListAdapter;
import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.quadanex.cleanrobot.dialog.CustomRoomDialog;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.guide.MergeGuideActivity;
import com.quadanex.cleanrobot.ui.guide.SpiltGuideActivity;
import com.quadanex.cleanrobot.utils.BytesUtil;
import com.quadanex.cleanrobot.utils.MemoryMapCacheUtil;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.codec.RobotMapApi;
import com.mivevo.log.IdGenerator;
import com.mivevo.log.RobotLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the view references, the current mode, the plan identity and the merge and split state for
 * the whole screen; most methods read or change these shared fields, so the order of calls
 * described on each method matters.
 */
public class ActivityCleanPlan extends BaseActivity {
    private FrameLayout mapLayout;
    private ImageView nameDeleteImage;
    private EditText nameEdit;
    private TextView nextText;
    private InputMethodManager inputMethodManager;

    private RelativeLayout nameEditLayout;
    private RelativeLayout mergeLayout;
    private RelativeLayout splitLayout;
    ImageView mergeImage;
    Button mergeDoneButton;
    ImageView splitImage;
    private TextView titleText;
    private TextView tipText;
    private TextView mergeText;
    private TextView splitText;
    /**
     * Raw map bytes passed in the launching intent; updateGlobalMap replays them into the map view
     * only when they are non-null and non-empty.
     */
    private byte[] globalData;

    RobotMapApi robotMapApi;
    /**
     * Starts at 20 and is replaced by the intent's "mode" extra; onClick and onBackPressed branch
     * on it, and switchMode, applyModeLayout and showRoomNameMode write it.
     */
    int mode = 20;

    /**
     * A value of zero or less after reading the intent is replaced by
     * IdGenerator.generateRandomId(), so a new plan always gets an id before savePlan sends it.
     */
    private int planId = -1;
    private String mapName;
    private String planName = "new plan";
    private List<Byte> selectedRoomList; // Tracks user-selected rooms for merge/split actions
    private List<HashSet<Byte>> linkedRoomSets; //Contains groups of rooms logically linked during a merge
    /**
     * May be null when nothing is cached, which is why each write below checks it before setting
     * MapChange and storing it.
     */
    private MemoryMapListCache memoryMapCache;

    @Override
    protected void initData() {
        // The views must be looked up before initIntentData runs, because that method writes the
        // map name into nameEdit.
        setContentView(R.layout.activity_clean_plan);

        mapLayout = findViewById(R.id.clean_plan_map);
        nameEdit = findViewById(R.id.clean_plan_name_edit);
        nameDeleteImage = findViewById(R.id.clean_plan_name_delete_image);
        nextText = findViewById(R.id.clean_plan_next_text);
        nameEditLayout = findViewById(R.id.clean_plan_name_edit_layout);
        mergeLayout = findViewById(R.id.clean_plan_merge_layout);
        splitLayout = findViewById(R.id.clean_plan_split_layout);
        mergeImage = findViewById(R.id.clean_plan_merge_image);
        mergeDoneButton = findViewById(R.id.clean_plan_merge_done_button);
        splitImage = findViewById(R.id.clean_plan_split_image);
        drawImage = findViewById(R.id.clean_plan_iv_draw);
        titleText = findViewById(R.id.clean_plan_title_text);
        tipText = findViewById(R.id.clean_plan_tip_text);
        mergeText = findViewById(R.id.clean_plan_merge_text);
        splitText = findViewById(R.id.clean_plan_split_text);
        maskImage = findViewById(R.id.clean_plan_mask_image);

        // Intent data is read before loadMapData starts the asynchronous map load, so planId and
        // globalData are already set when the load finishes.
        initIntentData();
        loadMapData();
    }

    private void initIntentData() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both lists are created before the intent null check, so later code can use them even
        // when the activity was started without an intent.
        linkedRoomSets = new ArrayList<>();
        selectedRoomList = new ArrayList<>();


        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mode = intent.getIntExtra("mode", 20);
        mapName = intent.getStringExtra("map_name");
        planName = intent.getStringExtra("plan_name");
        planId = intent.getIntExtra("plan_id", -1);
        globalData = intent.getByteArrayExtra("global_data");

        // An empty or missing plan name falls back to the localized default; the same applies to
        // the map name below.
        if (TextUtils.isEmpty(planName)) {
            planName = getString(R.string.clean_plan_new_plan);
        }

        if (planId <= 0) {
            planId = IdGenerator.generateRandomId();
        }

        if (TextUtils.isEmpty(mapName)) {
            mapName = getString(R.string.home_new_map);
        }
        // The cursor is placed after the last character so the user can keep typing at the end of
        // the pre-filled name.
        nameEdit.setText(mapName);
        nameEdit.setSelection(mapName.length());
    }

    /**
     * Creates the map view, registers the room listener, starts loading the map
     * and reads the cached map list.
     */
    private void loadMapData() {
        // The map view is created and attached to mapLayout here; onDestroy releases it.
        robotMapApi = new RobotMapApi();
        robotMapApi.attachView(context, mapLayout);
        // The map starts in edit mode 20 with the second flag false; applyModeLayout and
        // showMergeMode change it later.
        robotMapApi.setCleanModeEdit(20, false);
        robotMapApi.setRoomListener(new CleanPlanSplitListener(this));

        // The emitter runs on an io scheduler thread and the consumer receives its result on the
        // main thread, so map decoding stays off the UI thread while view updates stay on it.
        Observable.create(new CleanPlanSubscribeEmitter(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CleanPlanDrawableConsumer(this));

        // Read synchronously on the calling thread right after the map load starts; the result may
        // be null.
        memoryMapCache = MemoryMapCacheUtil.getInstance().loadMemoryMapCache(this);
    }

    @Override
    protected void initViews() {
        // All five controls share this activity's onClick, which tells them apart by view id.
        nameDeleteImage.setOnClickListener(this);
        nextText.setOnClickListener(this);
        mergeLayout.setOnClickListener(this);
        mergeDoneButton.setOnClickListener(this);
        splitLayout.setOnClickListener(this);
    }

    /**
     * Builds the overlay bitmap that the user draws the split line on, sized to the current size
     * of mapLayout. It has to run after mapLayout has been laid out, because Bitmap.createBitmap
     * throws an IllegalArgumentException when the width or height is 0. The canvas is first filled
     * with the white_a color, and CleanPlanTouchListener is attached to the overlay ImageView.
     */
    @SuppressLint("ClickableViewAccessibility")
    final void initDrawCanvas(int mode) {
        drawPaint = new Paint();
        drawPaint.setStrokeWidth(5);
        drawPaint.setColor(Color.RED);
        drawBitmap = Bitmap.createBitmap(mapLayout.getWidth(), mapLayout.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(drawBitmap);
        drawCanvas.drawColor(getResources().getColor(R.color.white_a));
        drawImage.setVisibility(View.VISIBLE);
        drawImage.setOnTouchListener(new CleanPlanTouchListener(this));
    }

    @Override
    public void onClick(View view) {
        // The same buttons change role with the mode, so each case checks a label, a stored
        // preference or the mode before it acts.
        switch (view.getId()) {
            case R.id.clean_plan_name_delete_image:
                nameEdit.setText("");
                break;
            case R.id.clean_plan_next_text:
                // The top-right text works both as Next and as Save: while its label equals the
                // "next" string it moves to the room-naming view, and after showRoomNameMode sets
                // it to "save" it calls savePlan.
                if (TextUtils.equals(nextText.getText().toString(), getString(R.string.next))) {
                    showRoomNameMode();
                } else {
                    savePlan();
                }
                break;
            case R.id.clean_plan_merge_layout:
                // The merge guide opens only on the first tap, and only while the button still
                // shows the merge label; in mode 23 the same button reads "complete", so the guide
                // step is skipped in that case.
                if (SharedPreferencesUtils.getBoolean(context, "clickGuide", "clickMerge", true) && TextUtils.equals(mergeText.getText().toString(), getString(R.string.home_mode_merge))) {
                    SharedPreferencesUtils.putBoolean(context, "clickGuide", "clickMerge", false);
                    Intent intent = new Intent(ActivityCleanPlan.this, MergeGuideActivity.class);
                    startActivity(intent);
                } else if (mode == 23) {
                    saveSplitRoom();
                } else {
                    showClearTipDialog(22);
                }
                break;
            case R.id.clean_plan_split_layout:
                // The split guide is shown once, and the flag is cleared before the guide opens so
                // that later taps reach the mode logic.
                if (SharedPreferencesUtils.getBoolean(context, "clickGuide", "clickSpilt", true)) {
                    SharedPreferencesUtils.putBoolean(context, "clickGuide", "clickSpilt", false);
                    Intent intent = new Intent(ActivityCleanPlan.this, SpiltGuideActivity.class);
                    startActivity(intent);
                } else if (mode == 23) {
                    resetSplitView();
                } else {
                    showClearTipDialog(23);
                }
                break;
            case R.id.clean_plan_merge_done_button:
                mergeSelectedRooms();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The child views are removed before the map API tears down its view, then the base class
        // finishes destruction.
        mapLayout.removeAllViews();
        robotMapApi.destroyView();
        super.onDestroy();
    }

    /*
     * Extends the line through the midpoint of the drawn segment in both directions
     * until it leaves the room and stores the two boundary points.
     * params - mapData, width, height, start_x, start_y, target_x, target_y, room
     * return - true when both boundary points were found
     * */
    private boolean findLinePoint(byte[] mapData, int mapWidth, int mapHeight, int startX, int startY, int endX, int endY, int targetRoomValue)
    {
        double slope;

        Log.i("Robot/ActCleanPlan", "findLinePoint: ");
        // Integer division rounds the midpoint down; for example, start (10,20) and end (15,31)
        // give a midpoint of (12,25).
        int midX = (startX + endX) / 2;
        int midY = (startY + endY) / 2;
        //  tan
        double tangent = (double)(endY - startY) * 1.0 / (double)(endX - startX);
        // When startX equals endX the division above gives Infinity, or NaN when both points are
        // also equal; NaN fails both branch tests below, so no walk runs and the method returns
        // false.
        boolean endFound = false;
        boolean startFound = false;

        //  The deviation angle is within [-45, 45] degrees, and x is stepped
        if (Math.abs(tangent) <= 1) {
            //  Walk from the midpoint towards increasing x
            int x = midX;
            // slope holds the exact fractional y, which is rounded at each step, so the walk
            // follows the drawn line's direction one column at a time.
            slope = midY;
            for (; x < mapWidth; x++, slope += tangent) {
                int y = (int) Math.round(slope);
                // Row 0 and rows at or beyond mapHeight end the walk without a point, so a line
                // that reaches the top edge of the map cannot produce a boundary point.
                if (y >= mapHeight || y <= 0) {
                    Log.i("Robot/ActCleanPlan", "error, beyond");
                    break;
                }

                // The map is a row-major grid with one byte per cell, so cell (x,y) lies at
                // y*mapWidth+x.
                int roomValue = mapData[y * mapWidth + x];
                // Cell values of 60 and above are folded down by 50 before comparing, so a cell of
                // 62 is treated the same as room value 12.
                if (roomValue >= 60) {
                    roomValue -= 50;
                }

                // The walk passes through cells of the target room and any value below 10, and
                // records a point only when it reaches value 0 or 1; a cell from a different room
                // value stops the walk with no point found.
                if (roomValue == targetRoomValue || roomValue < 10) {
                    //If the position value is 0 or 1, the point is outside the room
                    //Break the loop immediately and record the real point position
                    if ((roomValue == 0) || (roomValue == 1)) {
                        Log.i("Robot/ActCleanPlan", "find the target end point");
                        endPointX = x;
                        endPointY = y;
                        Log.i("Robot/ActCleanPlan", "find target_end_point_x :   " + endPointX + "   target_end_point_y :  " + endPointY);
                        endFound = true;
                        break;
                    }
                } else {
                    //Abnormal values
                    break;
                }
            }
            //  Walk from the midpoint towards decreasing x
            for (slope = midY; midX >= 0; midX--, slope -= tangent) {
                // The reverse walk reuses midX as its counter, which is safe because the forward
                // walk has already finished with the midpoint.
                int y = (int) Math.round(slope);
                if (y >= mapHeight || y <= 0) {
                    Log.i("Robot/ActCleanPlan", "error, beyond");
                    break;
                }

                int roomValue = mapData[y * mapWidth + midX];
                if (roomValue >= 60) {
                    roomValue -= 50;
                }
                if (roomValue == targetRoomValue || roomValue < 10) {
                    //If the position value is 0 or 1, the point is outside the room
                    //Break the loop immediately and record the real point position
                    if ((roomValue == 0) || (roomValue == 1)) {
                        Log.i("Robot/ActCleanPlan", "find the target start point");
                        startPointX = midX;
                        startPointY = y;
                        Log.i("Robot/ActCleanPlan", "find target_start_point_x :   " + startPointX + "   target_start_point_y :  " + startPointY);
                        startFound = true;
                        break;
                    }
                } else {
                    //Abnormal values
                    break;
                }
            }

        } else if (Math.abs(tangent) > 1) {
            //  The deviation angle is steeper than 45 degrees, and y is stepped
            //  Walk from the midpoint towards increasing y
            //  inverse slope dx/dy
            tangent = 1.0 * (double)(endX - startX) / (double)(endY - startY);
            // For steep lines the roles swap: y becomes the stepped axis and x is rounded from the
            // running sum. For example, a vertical line has dx of 0, so the inverse slope is 0 and
            // x stays at midX.
            slope = midX;
            int y = midY;
            // Same stopping rules as the shallow case, but column 0 and columns at or beyond
            // mapWidth end the walk.
            for (; y < mapHeight; y++, slope += tangent) {

                int x = (int) Math.round(slope);
                if (x >= mapWidth || x <= 0) {
                    Log.i("Robot/ActCleanPlan", "error, beyond");
                    break;
                }

                int roomValue = mapData[y * mapWidth + x];
                if (roomValue >= 60) {
                    roomValue -= 50;
                }


                if (roomValue == targetRoomValue || roomValue < 10){
                    //If the position value is 0 or 1, the point is outside the room
                    //Break the loop immediately and record the real point position
                    if ((roomValue == 0) || (roomValue == 1)) {
                        Log.i("Robot/ActCleanPlan", "find the target end point");
                        endPointX = x;
                        endPointY = y;
                        Log.i("Robot/ActCleanPlan", "find target_end_point_x :   " + endPointX + "   target_end_point_y :  " + endPointY);
                        endFound = true;
                        break;
                    }
                } else {
                    //Abnormal values
                    break;
                }
            }
            //  Walk from the midpoint towards decreasing y
            for (slope = midX; midY >= 0; midY--, slope -= tangent) {
                int x = (int) Math.round(slope);
                if (x >= mapWidth || x <= 0) {
                    Log.i("Robot/ActCleanPlan", "error, beyond");
                    break;
                }
                // The forward walk and this reverse walk share the rule that only the first 0 or 1
                // cell found counts as the room's edge on that side.
                int index = midY * mapWidth + x;
                int roomValue = mapData[index];
                if (roomValue >= 60)
                    roomValue -= 50;
                if (roomValue == targetRoomValue || roomValue < 10)
                {
                    //If the position value is 0 or 1, the point is outside the room
                    //Break the loop immediately and record the real point position
                    if ((roomValue == 0) || (roomValue == 1)) {
                        Log.i("Robot/ActCleanPlan", "find the target start point");
                        startPointX = x;
                        startPointY = midY;
                        Log.i("Robot/ActCleanPlan", "find target_start_point_x :   " + startPointX + "   target_start_point_y :  " + startPointY);
                        startFound = true;
                        break;
                    }
                }
                else
                {
                    //Abnormal values
                    break;
                }
            }
        }
        // The line is usable only when both directions reached the room edge; startPointX/Y and
        // endPointX/Y then hold the two edge cells. When only one side is found, that side's
        // fields are still overwritten.
        if (!startFound || !endFound) {
            return false;
        }

        return true;
    }

    // Checks that the midpoint of the drawn segment lies in the target room
    private boolean checkMiddlePoint(byte[] mapData, int mapWidth, int mapHeight, int startX, int startY, int endX, int endY, int targetRoomValue)
    {

        // The midpoint uses the same integer rounding as findLinePoint, so both checks look at the
        // same cell.
        int midX = (startX + endX) / 2;
        int midY = (startY + endY) / 2;
        // The index is not bounds-checked, so both endpoints must lie inside the grid; mapHeight
        // is not used here.
        int pointIndex = midY * mapWidth + midX;
        boolean matched = false;
        Log.i("Robot/ActCleanPlan", " 2222 the middle value -->>" + "middle_x:" + midX + " ,middle_y: " + midY + " , " + pointIndex + ", Matrix is " + mapData[pointIndex]+" ,room_value :"+targetRoomValue);
        int roomPoint = mapData[pointIndex];
        // Applies the same 60-and-above fold as findLinePoint, so a marked cell of 61 still
        // matches room value 11.
        if (roomPoint >= 60)
        {
            roomPoint -= 50;
        }

        if (roomPoint == targetRoomValue) {

            Log.i("Robot/ActCleanPlan", "find the middle value");
            matched = true;
        }
        return matched;
    }

    /**
     * Confirms that the drawn segment's midpoint sits in targetRoomValue, then extends the line to
     * the room edges; on success the edge cells are left in startPointX/Y and endPointX/Y.
     */
    final boolean findRoom(byte[] mapData, int mapWidth, int mapHeight, int targetRoomValue, int startX, int startY, int endX, int endY)
    {
        // Testing the midpoint first avoids walking a line that starts outside the chosen room,
        // where the walk could stop on a different room value anyway.
        if (!checkMiddlePoint(mapData, mapWidth, mapHeight, startX, startY, endX, endY, targetRoomValue))
        {
            Log.i("Robot/ActCleanPlan", "error, can not find the room");
            return false;
        }

        Log.i("Robot/ActCleanPlan", "find the room");
        return findLinePoint(mapData, mapWidth, mapHeight, startX, startY, endX, endY, targetRoomValue );
    }

    /**
     * Values outside 20, 22, 23 and 24 are only stored in mode, and the view is left unchanged.
     */
    final void switchMode(int mode) {
        Log.i("Robot/ActCleanPlan", "toModeView: --->> mode: "+mode);
        // The field is set before dispatch, so showMergeMode later passes this same value to
        // setCleanModeEdit.
        this.mode = mode;
        switch (mode) {
            case 20:
                showMergeMode();
                break;
            case 23:
            case 22:
                applyModeLayout(this.mode);
                break;
            case 24:
                showRoomNameMode();
                break;
        }
    }

    private void applyModeLayout(int mode) {
        // The map name is read again from the editor because the user can change it in mode 20
        // before choosing merge or split.
        mapName = nameEdit.getText().toString();
        // mode is updated before validation, so a rejected name still leaves the activity in the
        // requested mode while the layout is unchanged.
        this.mode = mode;
        if (TextUtils.isEmpty(mapName)) {
            ToastUtils.getInstance(context).show(getString(R.string.clean_plan_input_map_name));
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);

        // The limit counts encoded bytes, not characters: with UTF-8, eleven CJK characters take
        // 33 bytes and are rejected, while 32 ASCII characters pass.
        if (mapName.getBytes().length > 32) {
            ToastUtils.getInstance(context).show(getString(R.string.name_length_limit));

            return;
        }

        // Mode 22 hides the merge and split buttons and shows a disabled Done button, which
        // setRoomSelect enables once a room is selected.
        if (mode == 22) {
            mergeLayout.setVisibility(View.GONE);
            // The cache is marked as changed before the native request so a stored map list is not
            // treated as current after editing starts.
            if (this.memoryMapCache != null) {
                this.memoryMapCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
                MemoryMapCacheUtil.getInstance().saveMemoryMapCache(this, this.memoryMapCache);
            }
            NativeCaller.DeviceMapIDGetGlobalMapData(4096);

            mergeDoneButton.setVisibility(View.VISIBLE);
            splitLayout.setVisibility(View.GONE);
            nameEditLayout.setVisibility(View.GONE);
            // Done starts disabled even if rooms were selected earlier; setRoomSelect enables it
            // after the next selection.
            mergeDoneButton.setEnabled(false);
            nextText.setText("");
            titleText.setText(mapName);
            titleText.setVisibility(View.VISIBLE);
            drawImage.setVisibility(View.GONE);
            tipText.setText(getString(R.string.clean_plan_tip_merge));
            mergeImage.setImageResource(R.drawable.home_merge);
            mergeText.setText(R.string.home_mode_merge);
            splitImage.setImageResource(R.drawable.home_split);
            splitText.setText(R.string.home_mode_split);
            // The second argument differs by mode: true when entering merge, false when entering
            // split.
            robotMapApi.setCleanModeEdit(mode, true);
        } else if (mode == 23) {
            // Split mode reuses the merge and split buttons as Complete and Cancel by swapping
            // their icons and labels, which is why onClick checks mode 23 on both.
            mergeLayout.setVisibility(View.VISIBLE);
            splitLayout.setVisibility(View.VISIBLE);
            mergeDoneButton.setVisibility(View.GONE);
            nameEditLayout.setVisibility(View.GONE);
            nextText.setText("");
            titleText.setText(mapName);
            titleText.setVisibility(View.VISIBLE);
            mergeImage.setImageResource(R.drawable.ic_split_complete_gray);
            mergeText.setText(R.string.complete);
            splitImage.setImageResource(R.drawable.ic_split_back_gray);
            splitText.setText(R.string.clean_plan_split_cancle);
            tipText.setText(getString(R.string.clean_plan_tip_split));
            robotMapApi.setCleanModeEdit(mode, false);
        }
    }

    /**
     * Merges the rooms the user selected, but only when every selected room is linked to another
     * selected room; the result is folded into linkedRoomSets and sent by saveMergeRoom.
     */
    private void mergeSelectedRooms() {
        // Returns early when the map has no plan yet.
        com.mivevo.bean.CleanPlanInfo cleanPlan = robotMapApi.getCleanPlanInfo();
        if (cleanPlan == null) return;

        List<com.mivevo.bean.CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlan.getCleanRoomList();
        List<com.mivevo.bean.CleanPlanInfo.CleanRoom> selectedRooms = new ArrayList<>();

        // Collect selected rooms
        for (int i = 0; i < cleanRoomList.size(); i++) {
            com.mivevo.bean.CleanPlanInfo.CleanRoom room = cleanRoomList.get(i);
            // Any nonzero clean state counts as selected, including rooms that updateLinkedRooms
            // selected through a linked group.
            if (room.getCleanState() > 0) {
                selectedRooms.add(room);
            }
        }

        // Ensure at least 2 valid rooms are selected before merging
        if (selectedRooms.size() < 2 || selectedRoomList.size() == 0) {
            ToastUtils.getInstance(this).show(getString(R.string.clean_plan_merge_single));
        } else {
            // Both the map's selection states and selectedRoomList must be non-empty here; the
            // last tapped room id is read only for the log.
            byte lastSelectedRoomId = selectedRoomList.get(selectedRoomList.size() - 1);
            RobotLog.info("Robot/ActCleanPlan", "mergeRoom Select end roomId : " + lastSelectedRoomId);

            // Build a linked set of room IDs that are adjacent or related
            HashSet<Byte> linkedRoomSet = new HashSet<>();
            // Each ordered pair of different selected rooms is checked, and both ids are added
            // when the first room's link list names the second. Example: rooms 10 links [11], 11
            // links [10,12], 12 links [11] give the set {10,11,12}.
            for (com.mivevo.bean.CleanPlanInfo.CleanRoom currentRoom : selectedRooms) {
                List<Byte> linkedRooms = currentRoom.getLinkRoomList();
                RobotLog.info("Robot/ActCleanPlan", "mergeRoom room1 : " + currentRoom.getRoomId() + ", linkList : " + linkedRooms);
                for (com.mivevo.bean.CleanPlanInfo.CleanRoom compareRoom : selectedRooms) {
                    if (currentRoom.getRoomId() == compareRoom.getRoomId()) {
                        continue; // Skip self-comparison
                    }
                    // Duplicate ids in a link list are harmless because the set keeps one copy.
                    for (byte linkedId : linkedRooms) {
                        if (linkedId == compareRoom.getRoomId()) {
                            linkedRoomSet.add(currentRoom.getRoomId());
                            linkedRoomSet.add(linkedId);
                        }
                    }
                }
            }

            RobotLog.info("Robot/ActCleanPlan", "mergeRoom linkSet : " + linkedRoomSet);

            /*
               This ensures all selected rooms are linked via at least one connection,
               which is necessary for the merge operation to be valid.
             */
            boolean canMerge = true;
            // A room joins the set only through a link to or from another selected room, so two
            // separately linked pairs such as {10,11} and {12,13} also pass this check.
            for (com.mivevo.bean.CleanPlanInfo.CleanRoom room : selectedRooms) {
                if (!linkedRoomSet.contains(room.getRoomId())) {
                    canMerge = false;
                    break;
                }
            }

            if (canMerge) {
                // Merge the new group into the existing linked room sets if they overlap
                // This ensures we maintain a global mapping of linked rooms
                boolean merged = false;
                // Every existing group that shares any id with the new set absorbs the whole new
                // set; if more than one group overlaps, each of them is extended.
                for (HashSet<Byte> existingSet : linkedRoomSets) {
                    for (byte id : linkedRoomSet) {
                        if (existingSet.contains(id)) {
                            existingSet.addAll(linkedRoomSet); // Extend existing connected set
                            merged = true;
                        }
                    }
                }

                // If it's a new set, add it to the list
                if (!merged) {
                    // Only a set that overlapped no existing group is added as a new entry.
                    linkedRoomSets.add(linkedRoomSet);
                }

                // Deduplicate linkedRoomSets to ensure there are no duplicate or redundant merges
                for (int i = 0; i < linkedRoomSets.size(); i++) {
                    // Groups that became equal after extension are reduced: for each i only the
                    // first equal later group is removed before moving to the next i.
                    for (int j = i + 1; j < linkedRoomSets.size(); j++) {
                        HashSet<Byte> setA = linkedRoomSets.get(i);
                        HashSet<Byte> setB = linkedRoomSets.get(j);
                        if (setA.equals(setB)) {
                            RobotLog.warn("Robot/ActCleanPlan", "mRoomList remove : " + setB);
                            linkedRoomSets.remove(j);
                            break;
                        }
                    }
                }

                RobotLog.info("Robot/ActCleanPlan", "mergeRoom mRoomList : " + linkedRoomSets.size() + ", " + linkedRoomSets);
                saveMergeRoom(); // Save merge structure to native
            } else {
                ToastUtils.getInstance(this).show(getString(R.string.clean_plan_merge_error));
            }
        }
    }

    /**
     * Serializes linkedRoomSets and sends them to the device for the current map.
     */
    private void saveMergeRoom() {
        RobotLog.info("Robot/ActCleanPlan", "saveMergeRoom");
        int mapHeadId = robotMapApi.getMapHeadId();

        // Layout: set count, then per set its size followed by its room ids
        List<Byte> roomDataList = new ArrayList<>();
        // Counts are cast to byte, so the format relies on fewer than 128 groups and fewer than
        // 128 rooms per group.
        roomDataList.add((byte) linkedRoomSets.size());
        for (HashSet<Byte> linkSet : linkedRoomSets) {
            // Example: groups {10,11} and {12,13,14} give [2, 2,10,11, 3,12,13,14]; the order of
            // ids inside a group follows HashSet iteration order.
            roomDataList.add((byte) linkSet.size());
            for (Byte linkRoomId : linkSet) {
                roomDataList.add(linkRoomId);
            }
        }
        int size = roomDataList.size();
        byte[] mergeRoomData = new byte[size];
        for (int i = 0; i < size; i++) {
            mergeRoomData[i] = roomDataList.get(i);
        }
        RobotLog.info("Robot/ActCleanPlan", "saveMergeRoom roomData : " + Arrays.toString(mergeRoomData));

        // The loading dialog is shown before the native call so it is already visible when the
        // device replies.
        showLoadingDialogDelayed(16000);
        // handleBinaryMessage acts on map messages 4015 and 4016 only while this flag or
        // splitSaving is set.
        mergeSaving = true;

        // A failure while storing the cache is only logged, so the merge request is still sent.
        if (memoryMapCache != null) {
            try {
                memoryMapCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
                MemoryMapCacheUtil.getInstance().saveMemoryMapCache(this, memoryMapCache);
            } catch (Exception e) {
                Log.e("Robot/ActCleanPlan", "saveMergeRoom: Exception--->" + e);
            }
        }
        NativeCaller.DeviceArrageRoom(mapHeadId, 0, mergeRoomData.length, mergeRoomData);
    }

    /**
     * Drops every selection and forgets any drawn split line, leaving the map view and
     * saveSplitRoom's checks in their empty state.
     */
    private void clearRoomSelection() {
        // Assumes the map already has a plan, because getCleanPlanInfo() is used without a null
        // check here.
        List<com.mivevo.bean.CleanPlanInfo.CleanRoom> cleanRoomList = robotMapApi.getCleanPlanInfo().getCleanRoomList();
        for (int i = 0; i < cleanRoomList.size(); i++) {
            cleanRoomList.get(i).setCleanState((byte) 0);
        }
        // The map view is redrawn after the states are cleared so the highlights disappear
        // together.
        robotMapApi.refreshSelectedRooms();
        selectedRoomList.clear();
        // Zero coordinates mean "no line drawn" to saveSplitRoom, so resetting them also blocks a
        // split save until a new line is drawn.
        splitStartX = 0;
        splitStartY = 0;
        splitEndX = 0;
        splitEndY = 0;
    }

    /**
     * Blocks whichever thread calls it; an interrupt is caught and printed, so the wait can end
     * early without signalling the caller.
     */
    void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog's positive button receives the dialog and the room id, so the entered name can be
     * applied to that room.
     */
    void showCustomRoomDialog(byte roomId) {
        CustomRoomDialog customRoomDialog = new CustomRoomDialog(this);
        customRoomDialog.build();
        customRoomDialog.setPositiveClickListener(new RenameClickListener(this, customRoomDialog, roomId));
        customRoomDialog.show();
    }

    /**
     * Modes other than 22 and 23 show the dialog with an empty message. The positive button hands
     * the mode to SwitchModeClickListener.
     */
    private void showClearTipDialog(int mode) {
        // Modes other than 22 and 23 keep the empty message.
        String titleStr = "";
        if (mode == 22) {
            titleStr = context.getString(R.string.clean_plan_clear_merge_tip);
        } else if (mode == 23) {
            titleStr = context.getString(R.string.clean_plan_clear_split_tip);
        }

        RobotDialog robotDialog = new RobotDialog(this);
        robotDialog.build();
        robotDialog.setTitle(context.getString(R.string.note));
        robotDialog.setMessage(titleStr);
        // The dialog does not change mode itself; SwitchModeClickListener receives the requested
        // mode when OK is tapped, and Cancel simply closes.
        robotDialog.setPositiveButton(context.getString(R.string.ok), new SwitchModeClickListener(this, mode));
        robotDialog.setNegativeButton(context.getString(R.string.cancel), null);
        robotDialog.show();
    }

    /**
     * Moves to the room-naming step, where tapping rooms is expected to name them and the
     * top-right text becomes Save.
     */
    private void showRoomNameMode() {
        // mode becomes 24 before validation, so a rejected name still makes onBackPressed treat
        // the screen as in naming mode.
        mode = 24;

        // Unlike applyModeLayout and savePlan, this check trims surrounding spaces first, so a
        // name made only of spaces is rejected here.
        mapName = nameEdit.getText().toString().trim();
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);

        if (TextUtils.isEmpty(mapName)) {
            ToastUtils.getInstance(this).show(context.getString(R.string.clean_plan_input_map_name));
            return;
        }

        // Uses the same 32-byte encoded limit as the other entry points.
        if (mapName.getBytes().length > 32) {
            ToastUtils.getInstance(this).show(context.getString(R.string.name_length_limit));
            return;
        }

        nameEditLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        nextText.setText(getString(R.string.save));
        // Any partly drawn split line is wiped before the drawing overlay is hidden.
        clearDrawCanvas();
        drawImage.setVisibility(View.GONE);
        titleText.setText(mapName);
        tipText.setText(getString(R.string.clean_plan_tip_room_name));
        mergeLayout.setVisibility(View.GONE);
        splitLayout.setVisibility(View.GONE);

        // Edit mode 24 is passed with false as its second argument.
        robotMapApi.setCleanModeEdit(24, false);
    }

    /**
     * Returns to the mode-20 view with the name editor and the merge and split choices.
     */
    private void showMergeMode() {
        // resetSplitView sets the map's edit mode to 23, so the setCleanModeEdit call at the end
        // of this method must come afterwards to restore the current mode.
        resetSplitView();
        nextText.setText(R.string.next);
        mergeImage.setImageResource(R.drawable.home_merge);
        mergeDoneButton.setEnabled(false);
        mergeText.setText(R.string.home_mode_merge);
        splitImage.setImageResource(R.drawable.home_split);
        splitText.setText(R.string.home_mode_split);
        mergeLayout.setVisibility(View.VISIBLE);
        splitLayout.setVisibility(View.VISIBLE);
        mergeDoneButton.setVisibility(View.GONE);
        nameEditLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        drawImage.setVisibility(View.GONE);
        tipText.setText(getString(R.string.clean_plan_tip));
        mergeImage.setImageResource(R.drawable.home_merge);
        // Uses the current mode field, which is 20 when switchMode calls this method.
        robotMapApi.setCleanModeEdit(mode, true);
    }

    /**
     * Renames every room with this id in the plan's room list; nothing is saved until savePlan
     * runs.
     */
    void setRoomName(String roomName, byte roomId) {
        com.mivevo.bean.CleanPlanInfo cleanPlan = robotMapApi.getCleanPlanInfo();
        if (cleanPlan == null) return;
        List<com.mivevo.bean.CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlan.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }

        // No early exit, so duplicate room ids all receive the new name.
        for (com.mivevo.bean.CleanPlanInfo.CleanRoom room : cleanRoomList) {
            if (room.getRoomId() == roomId) {
                room.setCleanName(roomName);
            }
        }
    }

    /**
     * Applies a selection reported by the map view to the plan and, in merge or split mode, to
     * selectedRoomList.
     */
    void setRoomSelect(byte roomId, boolean isSelect) {
        // Stored before any checks, so saveSplitRoom uses the last tapped room even when the plan
        // lookup below returns early.
        this.selectedRoomId = roomId;
        RobotLog.info("Robot/ActCleanPlan", "setRoomSelect roomId : " + roomId + ", select : " + isSelect);

        com.mivevo.bean.CleanPlanInfo cleanPlan = robotMapApi.getCleanPlanInfo();
        if (cleanPlan == null) return;

        List<com.mivevo.bean.CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlan.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }

        for (com.mivevo.bean.CleanPlanInfo.CleanRoom room : cleanRoomList) {
            if (room.getRoomId() == roomId) {
                // Selection is stored as 1 and deselection as 0; mergeSelectedRooms counts any
                // value above 0 as selected.
                byte cleanState = 0;
                if (isSelect) {
                    cleanState = 1;
                }

                room.setCleanState(cleanState);

                // Uses the map API's mode rather than this.mode, so list tracking follows whatever
                // edit mode was last given to the map.
                if (robotMapApi.getCleanMode() == 22 || robotMapApi.getCleanMode() == 23) {
                    //Add or remove from selectedRoomList based on select state
                    //An operation is performed on selectedRoomList when a merge operation is selected
                    if (isSelect) {
                        selectedRoomList.add(roomId);
                    } else {
                        // roomId is boxed to Byte for indexOf, and the int result makes remove act
                        // on a position rather than on a value; only the first occurrence is
                        // removed when an id was added twice.
                        int index = selectedRoomList.indexOf(roomId);
                        if (index >= 0 && index < selectedRoomList.size()) {
                            selectedRoomList.remove(selectedRoomList.indexOf(roomId));
                        }
                    }

                    // Done is enabled as soon as one room is tracked, although mergeSelectedRooms
                    // still requires two selected rooms.
                    if (selectedRoomList.size() > 0) {
                        mergeDoneButton.setEnabled(true);
                    } else {
                        mergeDoneButton.setEnabled(false);
                    }

                    // Groups from earlier merges are selected or cleared as a unit, but only the
                    // tapped room is added to selectedRoomList.
                    if (linkedRoomSets.size() > 0) {
                        updateLinkedRooms(cleanState, roomId, cleanRoomList);
                    }
                }
            }
        }

        RobotLog.info("Robot/ActCleanPlan", "setRoomSelect mRoomSelectList : " + selectedRoomList);
    }

    /**
     * Copies cleanState to every room in each linked group that contains roomId, so tapping one
     * merged room changes the whole group.
     */
    private void updateLinkedRooms(byte cleanState, byte roomId, List<com.mivevo.bean.CleanPlanInfo.CleanRoom> cleanRoomList) {
        // A room may belong to more than one group; every group that contains it is updated.
        for (HashSet<Byte> linkSet : linkedRoomSets) {
            if (!linkSet.contains(roomId)) {
                continue;
            }
            RobotLog.info("Robot/ActCleanPlan", "linkSelect -> " + linkSet);
            for (Byte linkRoomId : linkSet) {
                for (com.mivevo.bean.CleanPlanInfo.CleanRoom room : cleanRoomList) {
                    // Group members are matched by room id, so rooms missing from the current plan
                    // are skipped.
                    if (room.getRoomId() == linkRoomId) {
                        room.setCleanState(cleanState);
                    }
                }
            }
        }
    }

    /**
     * Packs the room and area data of the current plan and sends it with the plan and map names to
     * the device.
     */
    private void savePlan() {

        // Reads the editor without trimming, so leading or trailing spaces stay in the saved map
        // name.
        mapName = nameEdit.getText().toString();
        if (TextUtils.isEmpty(mapName)) {
            ToastUtils.getInstance(this).show(context.getString(R.string.clean_plan_input_map_name));
            return;
        }

        if (mapName.getBytes().length > 32) {
            ToastUtils.getInstance(this).show(context.getString(R.string.name_length_limit));
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);

        com.mivevo.bean.CleanPlanInfo cleanPlan = robotMapApi.getCleanPlanInfo();
        if (cleanPlan == null) return;
        int mapHeadId = cleanPlan.getMapHeadId();
        int count = cleanPlan.getCleanRoomNumber();
        List<com.mivevo.bean.CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlan.getCleanRoomList();
        // Each room takes a fixed 35-byte record: [0] room id, [1] name length, [2..] name bytes,
        // [34] clean state.
        byte[] cleanRoomData = new byte[cleanRoomList.size() * 35];
        for (int i = 0; i < cleanRoomList.size(); i++) {
            com.mivevo.bean.CleanPlanInfo.CleanRoom room = cleanRoomList.get(i);
            byte roomId = room.getRoomId();
            String cleanName = room.getCleanName();
            byte cleanState = room.getCleanState();

            // Names are encoded with the platform default charset; a name must fit in the 32 bytes
            // between offsets 2 and 33 to stay inside its record.
            byte[] cleanNameArr = cleanName.getBytes();
            // Example: room 10 named "Bed" at index 1 starts at 35 and gives [10, 3, 'B', 'e',
            // 'd', zeros…, state at 69].
            int startPos = i * 35;
            cleanRoomData[startPos] = roomId;
            cleanRoomData[startPos + 1] = (byte) cleanNameArr.length;
            System.arraycopy(cleanNameArr, 0, cleanRoomData, startPos + 2, cleanNameArr.length);
            // The state byte sits at a fixed offset, so it is never overwritten by a name of 32
            // bytes or fewer.
            cleanRoomData[startPos + 34] = cleanState;
        }

        int wallNumber;
        // The area list from the map view becomes the wall data; an empty list yields an empty
        // array and a wall count of 0.
        List<AreaByteInfo> wallInfoList = robotMapApi.getAreaByteInfoList();
        wallNumber = wallInfoList.size();
        RobotLog.error("Robot/ActCleanPlan", "saveCleanPlan wallInfoList : " + wallInfoList);
        // Each area is given 92 bytes, but srcPos runs on across areas instead of restarting at
        // i*92, so the layout assumes every area's id, type, count and point floats add up to
        // exactly 92 bytes.
        int bufSize = 92;
        byte[] wallData = new byte[wallNumber * bufSize];
        int srcPos = 0;
        for (int i = 0; i < wallNumber; i++) {
            AreaByteInfo wallByteInfo = wallInfoList.get(i);
            byte[] idArr = BytesUtil.intToBytes(wallByteInfo.getId());
            System.arraycopy(idArr, 0, wallData, srcPos, idArr.length);
            srcPos += idArr.length;

            byte[] typeArr = BytesUtil.intToBytes(wallByteInfo.getType());
            System.arraycopy(typeArr, 0, wallData, srcPos, typeArr.length);
            srcPos += typeArr.length;

            byte[] countArr = BytesUtil.intToBytes(wallByteInfo.getCount());
            System.arraycopy(countArr, 0, wallData, srcPos, countArr.length);
            srcPos += countArr.length;

            float[] pointData = wallByteInfo.getPoint();
            for (int j = 0; j < pointData.length; j++) {
                byte[] pointArr = BytesUtil.floatToBytes(pointData[j]);
                System.arraycopy(pointArr, 0, wallData, srcPos, pointArr.length);
                srcPos += pointArr.length;
            }
        }

        // The loading dialog stays until handleNetJsonMessage receives reply 3505.
        showLoadingDialogWithTimeout();
        if (this.memoryMapCache != null) {
            this.memoryMapCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            MemoryMapCacheUtil.getInstance().saveMemoryMapCache(this, this.memoryMapCache);
        }
        // planName comes from the intent or the default, while mapName is the edited value read
        // above.
        NativeCaller.UserSetPlanParams(mapHeadId, planId, planName, mapName, count, cleanRoomData, wallNumber, wallData);
    }

    /**
     * In modes 22, 23 and 24 Back returns to the mode-20 view instead of leaving the screen, and
     * it always hides the keyboard first.
     */
    @Override
    public void onBackPressed() {
        Log.e("Robot/ActCleanPlan", "onBackPressed: "+mode );
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        // Both branches set mode 20 before calling switchMode, which stores it again and shows the
        // merge and split choices.
        if (mode == 24) {
            mode = 20;
            switchMode(mode);
        } else if (mode == 23 || mode == 22) {
            mode = 20;
            switchMode(mode);
        } else {
            super.onBackPressed();

        }
    }

    /**
     * Handles JSON replies after the base class has run; response is the base class's parsed reply
     * for this message.
     */
    @Override
    public void handleNetJsonMessage(int cmd, String msg) {
        super.handleNetJsonMessage(cmd, msg);
        switch (cmd) {
            case 3505:
                dismissLoadingDialog();
                // On 3505 a result of 0 posts the success toast and finishes the activity right
                // away on the calling thread.
                if (response.getResult() == 0) {
                    runOnUiThread(new CleanPlanSetSuccessToast(this));
                    finish();
                } else {
                    runOnUiThread(new CleanPlanSetFailedToast(this));
                }
                break;
            case 3518:
                dismissLoadingDialog();
                if (response.getResult() == 0) {
                    runOnUiThread(new CleanPlanStatusRunnable(this));
                } else {
                    // For 3518, results -1 and 111101 post the split failure toast and any other
                    // nonzero result posts the general failure notice.
                    if (response.getResult() == -1 || response.getResult() == 111101) {
                        runOnUiThread(new CleanPlanSplitFailedToast(this));
                    } else {
                        runOnUiThread(new CleanPlanSetFailedNotice(this));
                    }
                }
                break;
        }
    }

    /**
     * Updated by setRoomSelect on each tap and sent by saveSplitRoom as the room to split.
     */
    int selectedRoomId = 0x0a;
    /**
     * Split line coordinates in the units DeviceSplitRoom expects; all four are reset to 0 by
     * clearRoomSelection.
     */
    float splitStartX = 0.0f;
    float splitStartY = 0.0f;
    float splitEndX = 0.0f;
    float splitEndY = 0.0f;

    /**
     * Sends the drawn line to split the last tapped room; both a tracked selection and a drawn
     * line are required.
     */
    private void saveSplitRoom() {
        RobotLog.info("Robot/ActCleanPlan", "saveSplitRoom");
        // The tracked list must be non-empty, but the room that is sent is selectedRoomId, not an
        // entry from this list.
        if (this.selectedRoomList.size() <= 0) {
            ToastUtils.getInstance(this).show(getString(R.string.clean_plan_split_save));
            return;
        }
        // Only the x values are tested, so a line whose start and end x are both 0 is treated as
        // not drawn.
        if ((this.splitStartX == 0.0f) && (this.splitEndX == 0.0f)) {
            ToastUtils.getInstance(this).show(getString(R.string.home_room_split_line));
            return;
        }


        int mapHeadId = robotMapApi.getMapHeadId();

        //  split room data
        byte splitLineCount = 0x01;
        // 3 header bytes plus 16 bytes for each line's four 4-byte floats give 19 for one line.
        int splitRoomDataLen = 1 + 1 + 1 + splitLineCount * 16;
        ByteBuffer bb = ByteBuffer.allocate(splitRoomDataLen);

        byte splitType = 0x01;
        byte disableMerge = 1;
        byte[] splitRoomData = null;
        bb.put(splitType);
        bb.put(disableMerge);
        // Header order is split type, the disableMerge flag, then 0x02; the four floats follow in
        // ByteBuffer's default big-endian order.
        bb.put((byte) 0x02);
        bb.putFloat(splitStartX);
        bb.putFloat(splitStartY);
        bb.putFloat(splitEndX);
        bb.putFloat(splitEndY);

        // flip sets the limit to the 19 bytes written and rewinds the position, so toBytes copies
        // exactly the written data.
        bb.flip();

        showLoadingDialogDelayed(16000);
        splitSaving = true;

        // splitSaving is set before the request so the map message that follows is acted on in
        // handleBinaryMessage.
        splitRoomData = ActivityCleanPlan.toBytes(bb);
        RobotLog.info("Robot/ActCleanPlan", "saveSplitRoom roomData : " + Arrays.toString(splitRoomData));

        try {
            if (memoryMapCache != null) {
                memoryMapCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
                MemoryMapCacheUtil.getInstance().saveMemoryMapCache(this, memoryMapCache);
            }
        } catch (Exception e) {
            Log.e("Robot/ActCleanPlan", "saveSplitRoom: Exception--->"+e);
        }
        // The line is passed as separate floats together with the encoded length and
        // selectedRoomId.
        NativeCaller.DeviceSplitRoom(mapHeadId, 1, selectedRoomId, splitRoomDataLen, splitStartX, splitStartY, splitEndX, splitEndY);
    }

    /**
     * Copies the bytes between position and limit and moves the position up to the limit, so a
     * second call on the same buffer returns an empty array.
     */
    public static byte[] toBytes(ByteBuffer buffer) {
        // The array is sized before the read-only check; a read-only buffer returns null and is
        // not read.
        byte[] ret = new byte[buffer.limit() - buffer.position()];
        if (buffer.isReadOnly()) {
            return null;
        } else {
            buffer.get(ret);
            return ret;
        }
    }

    /**
     * Set by saveMergeRoom and saveSplitRoom; while either is true, map messages 4015 and 4016 are
     * forwarded to the map view.
     */
    boolean mergeSaving = false;
    boolean splitSaving = false;

    @Override
    public void handleBinaryMessage(int cmd, byte[] data, int len) {
        super.handleBinaryMessage(cmd, data, len);
        RobotLog.warn("Robot/ActCleanPlan", "NetBinaryMessage -> cmd : " + cmd + ", length : " + len);
        RobotLog.warn("Robot/ActCleanPlan", "NetBinaryMessage -> cmd : " + cmd + ", length : " + len);

        // Only 4015 and 4016 are handled here; any other command just reaches the base class and
        // the logs.
        if (cmd == 4015 || cmd == 4016) {
            Log.e("Robot/ActCleanPlan", "NetBinaryMessage: mSaveSplitData " + splitSaving + " ,,, " + mergeSaving);
            // Map messages that arrive before a merge or split was started are ignored by this
            // method.
            if (splitSaving || mergeSaving) {
                // The linked groups are cleared once the device returns the map, so later
                // selections no longer spread through groups from before the save.
                linkedRoomSets.clear();
                robotMapApi.queueCmdEvent(cmd, data, true);
                // Blocks the calling thread for 2000 ms after queuing the map data and before
                // CleanPlanStopRunnable is posted.
                sleepMillis(2000);
                runOnUiThread(new CleanPlanStopRunnable(this));
            }
        }
    }

    /**
     * Kept in a field so the currently shown room-name list can be reached after
     * showRoomPopupWindow returns.
     */
    PopupWindow popupWindow;

    //Start draw point
    int startPointX = 0;
    int startPointY = 0;
    //Stop draw point
    int endPointX = 0;
    int endPointY = 0;


    /**
     * Shows the list of room names next to a point on the map; a chosen item or the custom entry
     * is handled by listeners that receive the room id.
     */
    final void showRoomPopupWindow(int[] drawBegin, final byte roomId, final int type) {
        RobotLog.info("Robot/ActCleanPlan", "showRoomPopupWindow rect : " + Arrays.toString(drawBegin));
        // The list entries come from the room_name string array in resource order.
        String[] roomArray = getResources().getStringArray(R.array.room_name);
        List<String> roomList = new ArrayList<>();
        for (String str : roomArray) {
            roomList.add(str);
        }
        RoomListAdapter roomListAdapter = new RoomListAdapter(this, roomList);

        View contentView = View.inflate(this, R.layout.layout_room_list, null);
        TextView customText = contentView.findViewById(R.id.clean_plan_custom_text);
        ListView roomListView = contentView.findViewById(R.id.clean_plan_room_list);
        roomListView.setAdapter(roomListAdapter);

        // The custom entry leads to a free-text name, as opposed to the fixed names in the list
        // below.
        customText.setOnClickListener(new CleanPlanOptionClickListener(this, roomId));

        roomListView.setOnItemClickListener(new CleanPlanItemClickListener(this, roomList, roomId));

        // Set popup window
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // Make Popup can tap outside to close
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // Display the popup window
        int[] containerLocation = new int[2];
        // drawBegin is relative to mapLayout, so the container's screen position is added to get
        // absolute screen coordinates.
        mapLayout.getLocationOnScreen(containerLocation);

        // Type 1 moves the popup up by five list rows
        if (type == 1) {
            // This changes the caller's array in place; for example, with a 40-pixel row height a
            // y of 600 becomes 400.
            drawBegin[1] -= getResources().getDimensionPixelSize(R.dimen.room_item_height) * 5;
        }

        // NO_GRAVITY makes the x and y values act as absolute screen offsets from the top-left
        // corner.
        popupWindow.showAtLocation(robotMapApi.getMapView(), Gravity.NO_GRAVITY, containerLocation[0] + drawBegin[0], containerLocation[1] + drawBegin[1]);
    }

    /**
     * Does nothing before initDrawCanvas has created the canvas.
     */
    final void clearDrawCanvas() {
        if (drawCanvas != null) {
            // CLEAR mode sets every pixel to fully transparent, which also removes the white_a
            // fill from initDrawCanvas.
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The bitmap is set on the view again so the cleared contents are shown.
            drawImage.setImageBitmap(drawBitmap);
        }
    }

    float downX = 0;
    float downY = 0;
    float upX = 0;
    float upY = 0;

    /**
     * The canvas, paint, overlay view and bitmap are created by initDrawCanvas; drawCanvas stays
     * null until then, which clearDrawCanvas and resetSplitView check.
     */
    Canvas drawCanvas;
    Paint drawPaint;
    ImageView drawImage;
    Bitmap drawBitmap;
    private ImageView maskImage;

    /**
     * Replays the global map bytes from the intent into the map view, so the screen can show the
     * map before the device sends one.
     */
    final void updateGlobalMap() {
        // Skipped when the intent carried no global data or an empty array.
        if (globalData != null && globalData.length > 0) {
            RobotLog.info("Robot/ActCleanPlan", "updateGlobalMap cacheGlobal : " + globalData.length);
            robotMapApi.setCleanModeEdit(20, false);
            robotMapApi.setCurrentCleanPlanId(planId);
            // The bytes are queued under command 4015, the same command handleBinaryMessage
            // forwards after a save.
            robotMapApi.queueCmdEvent(4015, globalData, true);
        }
    }

    /**
     * Clears the drawn line and every selection while keeping the map in split mode 23.
     */
    final void resetSplitView() {
        if (drawCanvas != null) {
            clearDrawCanvas();
        }
        mergeImage.setImageResource(R.drawable.ic_split_complete_gray);
        splitImage.setImageResource(R.drawable.ic_split_back_gray);
        // This also zeroes the split coordinates, so saveSplitRoom needs a new line after a reset.
        clearRoomSelection();
        // Forces edit mode 23 no matter which mode called it, which is why showMergeMode sets the
        // edit mode again afterwards.
        robotMapApi.setCleanModeEdit(23, false);
        drawImage.setVisibility(View.GONE);
    }
}
