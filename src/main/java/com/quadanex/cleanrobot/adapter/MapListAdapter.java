/*
 * Lists maps by name, coloring the one whose id equals the current map id with the theme color and
 * the rest black. The map list starts null, and getCount reports zero until setMaps supplies one;
 * neither setter notifies the list, so callers refresh it themselves. A null entry in the list is
 * shown as the default home map name and is never highlighted.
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
import com.quadanex.cleanrobot.bean.MapInfo;

import java.util.List;

public class MapListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MapInfo> maps;
    /**
     * Defaults to 0, so a map with id 0 is highlighted until another id is set.
     */
    private int currentMapId;

    public MapListAdapter(Context context) {
        this.context   = context;
        this.inflater  = LayoutInflater.from(context);
    }

    public void setMaps(List<MapInfo> maps) {
        this.maps = maps;
    }

    @Override
    public int getCount() {
        return maps == null ? 0 : maps.size();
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
        MapViewHolder holder;
        if (view == null) {
            holder = new MapViewHolder();
            view = inflater.inflate(R.layout.item_clean_plan_list, null);
            holder.nameText = view.findViewById(R.id.item_clean_plan);
            holder.deleteIcon = view.findViewById(R.id.item_clean_plan_delete);
            // The delete icon in the shared row layout is hidden once at inflation, and recycled
            // rows keep it hidden.
            holder.deleteIcon.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (MapViewHolder) view.getTag();
        }

        MapInfo info = maps.get(i);
        if (info == null) {
            holder.nameText.setText(context.getString(R.string.home_map_name));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
        } else {
            holder.nameText.setText(info.getMapName());
            if (currentMapId == info.getMapId()) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_theme));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }

        return view;
    }

    public void setCurrentMapId(int mapId) {
        currentMapId =mapId;
    }

    class MapViewHolder {
        public TextView nameText;
        public ImageView deleteIcon;
    }
}
