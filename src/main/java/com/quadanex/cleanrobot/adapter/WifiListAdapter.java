/*
 * Lists network names as plain text rows in a ListView, inflating a row only when no recycled view
 * is offered and otherwise reusing the holder stored in its tag. getItem and getItemId both return
 * the position, so callers map a click back to a name by index.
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

public class WifiListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference; getCount and getView read it on every pass, so it must
     * not be null.
     */
    private List<String> wifiNames;

    public WifiListAdapter(Context context, List<String> wifiNames) {
        this.context   = context;
        this.inflater  = LayoutInflater.from(context);
        this.wifiNames = wifiNames;
    }

    @Override
    public int getCount() {
        return wifiNames.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WifiViewHolder holder;
        if (view == null) {
            holder = new WifiViewHolder();
            view = inflater.inflate(R.layout.item_wifi_list, null);
            holder.wifiText = view.findViewById(R.id.item_wifi);
            view.setTag(holder);
        } else {
            holder = (WifiViewHolder) view.getTag();
        }
        // The text is set on every bind so a recycled row never shows the previous name.
        holder.wifiText.setText(wifiNames.get(i));
        return view;
    }

    class WifiViewHolder {
        public TextView wifiText;
    }
}
