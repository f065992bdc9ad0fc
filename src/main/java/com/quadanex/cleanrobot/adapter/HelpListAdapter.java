/*
 * Shows each help topic string as a single text row, recycling views through a tag-stored holder.
 * The list given to the constructor must be non-null, because getCount calls size on it directly.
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

public class HelpListAdapter extends BaseAdapter {

    private List<String> helps;
    private LayoutInflater inflater;

    public HelpListAdapter(Context context, List<String> helps) {
        inflater = LayoutInflater.from(context);
        this.helps = helps;
    }

    @Override
    public int getCount() {
        return helps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position; the string itself is only used in getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HelpViewHolder holder;
        if (convertView == null) {
            holder = new HelpViewHolder();
            convertView = inflater.inflate(R.layout.item_help_list, null);
            holder.text = convertView.findViewById(R.id.item_help);
            convertView.setTag(holder);
        } else {
            holder = (HelpViewHolder) convertView.getTag();
        }
        holder.text.setText(helps.get(position));
        return convertView;
    }

    class HelpViewHolder {
        TextView text;
    }

}
