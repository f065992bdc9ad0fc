/*
 * Shows one text row per room name in a ListView, reusing rows through a view holder kept in each
 * row's tag. The list given at construction is kept by reference, so changes to it appear once the
 * caller notifies the adapter.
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

public class RoomListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> rooms;

    public RoomListAdapter(Context context, List<String> rooms) {
        this.context  = context;
        this.inflater = LayoutInflater.from(context);
        this.rooms    = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the room name; callers read the name from their own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RoomViewHolder holder;
        // A null view means a new row is inflated; otherwise the holder stored in the tag gives
        // its text view without another lookup.
        if (view == null) {
            holder = new RoomViewHolder();
            view = inflater.inflate(R.layout.item_room_list, null);
            holder.roomText = view.findViewById(R.id.item_room);
            view.setTag(holder);
        } else {
            holder = (RoomViewHolder) view.getTag();
        }
        holder.roomText.setText(rooms.get(i));
        return view;
    }

    class RoomViewHolder {
        public TextView roomText;
    }
}
