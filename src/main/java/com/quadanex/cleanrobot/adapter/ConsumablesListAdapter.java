/*
 * Shows each consumable part with an icon, a name, the percentage of life left and the remaining
 * time. getView derives remaining time and percentage from the total and usage times. It writes
 * both values back into the ConsumablesInfo, so those fields are current only for rows that have
 * been rendered. The list comes from the constructor, and a null list yields zero rows.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;

import java.util.List;

public class ConsumablesListAdapter extends BaseAdapter {

    private List<ConsumablesInfo> consumables;
    private Context context;
    private LayoutInflater inflater;

    public ConsumablesListAdapter(Context context, List<ConsumablesInfo> consumables) {
        this.context = context;
        this.consumables = consumables;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (consumables == null) {
            return 0;
        } else {
            return consumables.size();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConsumableViewHolder holder;
        if (convertView == null) {
            holder = new ConsumableViewHolder();
            convertView = inflater.inflate(R.layout.item_consumables_list, null);
            holder.iconImage = convertView.findViewById(R.id.item_consumables_image);
            holder.percentageText = convertView.findViewById(R.id.item_consumables_percentage_text);
            holder.nameText = convertView.findViewById(R.id.item_consumables_name_text);
            holder.summaryText= convertView.findViewById(R.id.item_consumables_summery_text);
            convertView.setTag(holder);
        } else {
            holder = (ConsumableViewHolder) convertView.getTag();
        }
        ConsumablesInfo consumable = consumables.get(position);
        int totalTime = consumable.getTotalTime();
        // Example: total 300 and usage 120 give remaining 180, and 180 / 300 * 100 rounds to 60%.
        // Usage 350 gives -50, which the next line clamps to 0, so the row shows 0%.
        int remainingTime = totalTime - consumable.getUsageTime();
        remainingTime = remainingTime > 0 ? remainingTime : 0;
        // The float cast keeps the fraction from truncating to 0. If totalTime is 0, the division
        // gives NaN and Math.round turns it into 0.
        int percentage = Math.round((float) remainingTime / totalTime * 100);
        // Stores the derived values on the bean itself, so other code that reads it after display
        // sees them.
        consumable.setRemainingTime(remainingTime);
        consumable.setPercentage(percentage);
        holder.iconImage.setImageResource(consumable.getResId());
        holder.nameText.setText(consumable.getName());
        holder.percentageText.setText(percentage + "%");
        // The remaining time is passed as the format argument of the localized string.
        holder.summaryText.setText(context.getString(R.string.consumables_remaining_time, remainingTime));
        return convertView;
    }

    class ConsumableViewHolder {
        ImageView iconImage;
        TextView percentageText;
        TextView nameText;
        TextView summaryText;
    }

}
