/*
 * Lets the user pick rooms on one of the cached robot maps, paging between maps with a ViewPager
 * and returning the chosen room ids. onCreate loads the maps from MemoryMapCacheUtil and starts at
 * the map whose id came in as MapId. It preselects the rooms from SelectRoomsId and fills empty
 * map names with a default string. currentIndex is the shared position: the arrow buttons move it,
 * updateView shows that map's name and page dots, and saving returns that page's selected rooms
 * with result code 1.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapSelectPagerAdapter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.MemoryMapCacheUtil;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 地图选择
 */
public class ActivityPlanMapSelect extends BaseActivity {
    private static final String TAG = "ActivityPlanMapSelect";

    private TextView mapNameText;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView saveText;

    private List<MemoryMap> memoryMapList;
    private String mapName;

    /**
     * Index into memoryMapList of the shown map; stays 0 when no map matches the incoming MapId.
     */
    int currentIndex = 0;

    /**
     * Stays null when the cache holds no maps, which the save handler checks.
     */
    MapSelectPagerAdapter roomAdapter;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_plan_map_select);
        mapNameText = findViewById(R.id.map_select_name_text);
        saveText = findViewById(R.id.plan_map_save_text);
        viewPager = findViewById(R.id.plan_map_view_pager);
        pointLayout = findViewById(R.id.plan_map_point_layout);
        leftArrow = findViewById(R.id.plan_map_left_imageview);
        rightArrow = findViewById(R.id.plan_map_right_imageview);
    }

    @Override
    protected void initViews() {
        saveText.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    /**
     * Rebuilds the dots from scratch, one per map, the one at currentIndex drawn as selected and
     * each given the same margin on both sides.
     */
    public void updatePageDots() {
        pointLayout.removeAllViews();
        int mapListSize = memoryMapList.size();
        for(int i = 0; i < mapListSize; i++){
            ImageView pointView = new ImageView(ActivityPlanMapSelect.this);
            int pointWH = (int) getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointMargin = (int) getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams param;
            if(i == currentIndex){
                pointView.setLayoutParams(new ViewGroup.LayoutParams(pointWH,pointWH));
                param = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(pointWH, pointWH));
                pointView.setBackgroundResource(R.drawable.shape_tip_selected);
            }else {
                pointView.setLayoutParams(new ViewGroup.LayoutParams(pointWH,pointWH));
                param = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(pointWH, pointWH));
                pointView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            param.leftMargin = pointMargin;
            param.rightMargin = pointMargin;
            pointLayout.addView(pointView,param);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memoryMapList = MemoryMapCacheUtil.getInstance().getMemoryMapList(this);
        Intent intent = getIntent();
        // MapId must be present in the extras, while SelectRoomsId may be absent, which gives an
        // empty room set.
        int intentData = (int) intent.getExtras().get("MapId");
        List<Byte> selRoomList = (List<Byte>) intent.getExtras().get("SelectRoomsId");
        Log.i(TAG, "onCreate:MapId " + intentData + " , SelectRoomsId: " + selRoomList);
        HashSet<Byte> roomSet = new HashSet<>();
        if (selRoomList != null) {
            for(int i = 0; i < selRoomList.size(); i++){
                roomSet.add(selRoomList.get(i));
            }
        }
        // With no cached maps setup stops here, leaving the pager without an adapter.
        if (null == memoryMapList) {
            return;
        }
        for(int i = 0; i < memoryMapList.size(); i++){
            MemoryMap memoryMap = memoryMapList.get(i);
            // Only the map matching MapId gets the preselected rooms; if ids repeat, the last
            // match sets currentIndex.
            if(intentData == memoryMap.getmMapId()){
                currentIndex = i;
                memoryMap.setmRoomSet(roomSet);
            }
            CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
            List<CleanPlanInfo.MapInfo> mapInfoList = cleanPlanInfo.getMapList();
            for(int j = 0; j < mapInfoList.size(); j++){

                if(mapInfoList.get(j).getMapHeadId() == memoryMap.getmMapId()){
                    String name = mapInfoList.get(j).getMapName();
                    // An empty or null name falls back to the home_map_name string.
                    if(TextUtils.isEmpty(name)){
                        memoryMap.setMapName(getString(R.string.home_map_name));
                    }else{
                        memoryMap.setMapName(name);
                    }
                    break;
                }
            }
        }
        Log.e(TAG, "onCreate: mMemoryMapList-->>.mMemoryMapList " + memoryMapList.size() + ",  " + memoryMapList );

        roomAdapter = new MapSelectPagerAdapter(this);
        roomAdapter.setMaps(currentIndex,memoryMapList);
        viewPager.setAdapter(roomAdapter);
        viewPager.addOnPageChangeListener(new PlanMapPageChangeListener(this));
        // The adapter gets the starting index, map id and preselected ids before the first page is
        // shown.
        roomAdapter.setCurrentRoomSet(currentIndex, intentData, selRoomList);
        updateView();
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.plan_map_save_text:
                if (null == roomAdapter) {
                    break;
                }
                Intent intent = new Intent();
                // Selection on the page at currentIndex; with none selected a toast asks for at
                // least one room and the screen stays open.
                ArrayList<Byte> roomList = roomAdapter.getRoomSelectList(currentIndex);
                if(roomList.size() == 0){
                    ToastUtils.getInstance(this).show(getString(R.string.home_room_at_least));
                }else {
                    Log.e(TAG, "onClick: " + roomList );
                    intent.putExtra("SelectRoom", roomList);
                    intent.putExtra("Position", currentIndex);
                    // Result code 1 carries SelectRoom and Position back to the caller.
                    setResult(1, intent);
                    finish();
                }
                break;
            case R.id.plan_map_left_imageview:
                //上一页
                currentIndex--;
                // Clamped at the first page, e.g. pressing left on page 0 stays on 0.
                if(currentIndex< 0)
                    currentIndex = 0;
                viewPager.setCurrentItem(currentIndex);
                break;
            case R.id.plan_map_right_imageview:
                //下一页
                currentIndex++;
                // Clamped at the last page when the map list exists, e.g. with 3 maps the index
                // stops at 2.
                if(null != memoryMapList && currentIndex > memoryMapList.size() -1)
                    currentIndex = memoryMapList.size() -1;
                viewPager.setCurrentItem(currentIndex);
                break;
            default:
                break;
        }
    }

    final void updateView() {
        RobotLog.info(TAG, "updateView mMapList : " + memoryMapList);
        // Does nothing for a null or empty list; otherwise shows the current map's name and
        // redraws the dots.
        if (null == memoryMapList || memoryMapList.isEmpty()) {
            return;
        }
        mapName = memoryMapList.get(currentIndex).getMapName();
        mapNameText.setText(mapName);
        updatePageDots();
    }
}
