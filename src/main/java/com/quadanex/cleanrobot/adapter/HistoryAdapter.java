/*
 * Renders history records in a ListView where each record becomes either a header row or a detail
 * row, chosen by its flag. Both kinds share one inflated layout, and getView switches which of its
 * two sub-layouts is visible, so a recycled row can change from header to detail and back. Detail
 * rows show the date, the clean rate with a "min" suffix, and the total area scaled by 0.01 and
 * printed with one decimal and an "m²" suffix.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryInfo;

import java.text.DecimalFormat;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private List<HistoryInfo> records;
    private LayoutInflater inflater;
    /**
     * The pattern "#0.0" keeps at least one integer digit and exactly one decimal, so half a unit
     * prints as 0.5 rather than .5.
     */
    private DecimalFormat areaFormat;

    public HistoryAdapter(Context context, List<HistoryInfo> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
        this.areaFormat = new DecimalFormat("#0.0");
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HistoryViewHolder holder;
        if (view == null) {
            holder = new HistoryViewHolder();
            view       = inflater.inflate(R.layout.item_record_list, null);
            holder.titleLayout = view.findViewById(R.id.record_item_title_layout);
            holder.infoLayout  = view.findViewById(R.id.record_item_info_layout);
            holder.titleText   = view.findViewById(R.id.record_item_title_text);
            holder.dateText    = view.findViewById(R.id.record_item_date_text);
            holder.areaText    = view.findViewById(R.id.record_item_area_text);
            holder.timeText    = view.findViewById(R.id.record_item_time_text);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }

        HistoryInfo info = records.get(i);
        // Flag 1 marks a header row that shows only its title time; any other flag value produces
        // a detail row.
        if (info.getFlag() == 1) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.titleText.setText(info.getTitleTime());
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            // A zero or negative total skips formatting and prints as the plain string "0".
            String area = "0";
            if (info.getTotalArea() > 0) {
                // Example: a total of 1234 becomes 12.34 and is shown as "12.3m²".
                area = areaFormat.format(info.getTotalArea() * 0.01);
            }
            holder.dateText.setText(info.getDataTime());
            holder.timeText.setText(info.getCleanRate() + "min");
            holder.areaText.setText(area + "m²");
        }

        return view;
    }

    class HistoryViewHolder {
        RelativeLayout titleLayout;
        RelativeLayout infoLayout;
        TextView titleText;
        TextView dateText;
        TextView areaText;
        TextView timeText;
    }
}
