/*
 * Supplies a ListView with one text row per mode string, coloring the row whose index equals the
 * selected index with the theme color and every other row black. Callers choose the row with
 * setSelectedIndex and must refresh the list themselves, because the setter does not notify
 * observers.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import java.util.List;

public class CleanModeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> modes;
    /**
     * Starts at 0, so the first mode is highlighted until another index is set; an index outside
     * the list highlights no row.
     */
    private int selectedIndex;

    public CleanModeAdapter(Context context, List<String> modes) {
        this.context   = context;
        this.inflater  = LayoutInflater.from(context);
        this.modes     = modes;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the mode string.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CleanModeViewHolder holder;
        if (view == null) {
            holder = new CleanModeViewHolder();
            view = inflater.inflate(R.layout.item_clean_mode_list, null);
            holder.modeText = view.findViewById(R.id.item_clean_mode_text);
            view.setTag(holder);
        } else {
            holder = (CleanModeViewHolder) view.getTag();
        }

        holder.modeText.setText(modes.get(i));
        // The color is set in both branches because a recycled row would otherwise keep the color
        // of its previous position.
        if (selectedIndex == i) {
            holder.modeText.setTextColor(context.getResources().getColor(R.color.text_theme));
        } else {
            holder.modeText.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        return view;
    }

    class CleanModeViewHolder {
        public TextView modeText;
    }
}
