/*
 * Shows scheduled cleaning plans, one row each with the start time, the map name, the comma-joined
 * room names and an enable switch. Each getView reuses a holder, fills it from the plan at that
 * position, and attaches fresh click, long-click and enable listeners bound to that position,
 * which report to the PlanItemListener set by the owning screen. Map names are looked up in a list
 * supplied through setMapList; a plan whose map id is not found, or whose map has an empty name,
 * shows the default home map name.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MapInfo;
import com.quadanex.cleanrobot.bean.PlanTimeInfo;
import com.quadanex.cleanrobot.utils.TimePickerUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanTimeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private so the listener classes in this package can read it; while it is null, the
     * enable toggle does nothing.
     */
    PlanItemListener itemListener;
    private ArrayList<PlanTimeInfo> planTimes;
    private String[] weekNames;
    private List<MapInfo> mapList;

    public interface PlanItemListener {
        public void onItemClick(int position);
        public void onItemLongClick(int position);
        public void onPlanChanged(PlanTimeInfo planTime);
    }

    public PlanTimeAdapter(Context context, ArrayList<PlanTimeInfo> planTimes) {
        this.context = context;
        this.planTimes = planTimes;
        weekNames = context.getResources().getStringArray(R.array.plan_weeks);
    }

    @Override
    public int getCount() {
        return planTimes.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers get no plan through it.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PlanViewHolder holder;
        if (view == null) {
            holder = new PlanViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            view=mInflater.inflate(R.layout.plan_list_item,null);
            holder.layout = view.findViewById(R.id.plan_item_layout);
            holder.switchLayout = view.findViewById(R.id.plan_item_switch_layout);
            holder.timeText = view.findViewById(R.id.plan_item_time_text);
            holder.mapText = view.findViewById(R.id.plan_clean_map_text);
            holder.planText = view.findViewById(R.id.plan_clean_plan_text);
            holder.planSwitch = view.findViewById(R.id.plan_item_switch);
            view.setTag(holder);
        } else {
            holder = (PlanViewHolder) view.getTag();
        }

        PlanTimeInfo planTime = planTimes.get(i);
        // The switch is set in both branches so a recycled row does not keep the previous plan's
        // state.
        if (planTime.getEnable() == 1) {
            holder.planSwitch.setChecked(true);
        } else {
            holder.planSwitch.setChecked(false);
        }

        holder.timeText.setText(formatTime(planTime.getDayTime()));
        String roomListText = "";
        ArrayList<PlanTimeInfo.RoomInfo> roomInfoList = planTime.getRoominfo();
        // Example: rooms A, B and C give "A,B,C"; the last name gets no trailing comma, and an
        // empty room list leaves the text blank.
        for (int j = 0; j < roomInfoList.size(); j++) {
            PlanTimeInfo.RoomInfo roomInfo = roomInfoList.get(j);
            if (j == roomInfoList.size() - 1) {
                roomListText += roomInfo.getRoom_name();
            } else {
                roomListText += roomInfo.getRoom_name() + ",";
            }
        }
        holder.planText.setText(context.getString(R.string.plan_clean_plan) + ": " + roomListText);
        String mapIdText = context.getString(R.string.home_map_name);
        // Every row first shows the default map name, so a row with no map list, an empty one, or
        // no map of its id never keeps a recycled row's name.
        holder.mapText.setText(context.getString(R.string.plan_clean_map) + ": " + mapIdText);
        if (mapList != null && mapList.size() > 0) {
            for (MapInfo mapInfo : mapList) {
                if (mapInfo.getMapId() == planTime.getMapId()) {
                    // TextUtils.isEmpty treats both null and "" as empty, so either falls back to
                    // the default name.
                    if (TextUtils.isEmpty(mapInfo.getMapName())) {
                        mapIdText = context.getString(R.string.home_map_name);
                    } else {
                        mapIdText = mapInfo.getMapName();
                    }
                    holder.mapText.setText(context.getString(R.string.plan_clean_map) + ": " + mapIdText);
                    // Stops at the first map with a matching id, so a later map with the same id
                    // is ignored.
                    break;
                }
            }
        }

        bindItemListeners(holder, i);
        return view;
    }

    public void setMapList(List<MapInfo> maps) {
        this.mapList = maps;
    }

    /**
     * Example: 510 minutes gives hour 8 and minute 30, which TimePickerUtils turns into the
     * displayed text.
     */
    private String formatTime(int dayTime) {
        int hour = dayTime / 60;
        int min = dayTime % 60;

        return TimePickerUtils.formatTime(context, hour, min);
    }

    class PlanViewHolder {
        RelativeLayout layout;
        RelativeLayout switchLayout;
        TextView timeText;
        TextView mapText;
        TextView planText;
        Switch planSwitch;
    }

    /**
     * New listener objects are attached on each bind and replace those of the row's previous
     * position, so clicks report the position now shown.
     */
    private void bindItemListeners(PlanViewHolder holder, final int position) {
        PlanTimeInfo planTime = planTimes.get(position);
        holder.layout.setOnClickListener(new ItemClickListener(this, position));
        holder.layout.setOnLongClickListener(new ItemLongClickListener(this, position));
        holder.switchLayout.setOnClickListener(new PlanEnableListener(this, planTime));
    }

    public void setItemListener(PlanItemListener listener) {
        this.itemListener = listener;
    }
}
