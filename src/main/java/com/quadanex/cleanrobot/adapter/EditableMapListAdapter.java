/*
 * Lists maps by name with a delete icon, highlighting the map whose head id matches the one given
 * to setMaps. setMaps must be called before rows render, since a null list yields zero rows. Edit
 * mode only toggles the icon's visibility. A tap on the icon goes through MapDeleteClickListener
 * to deleteMap, which passes the map head id to the registered OnMapDeleteListener. Callers must
 * refresh the list after any setter, because none of them notify the view.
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
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.log.RobotLog;

import java.util.List;

public class EditableMapListAdapter extends BaseAdapter {

    private List<CleanPlanInfo.MapInfo> maps;
    private Context context;
    private LayoutInflater inflater;
    private int currentMapHeadId;
    private boolean editable;
    private OnMapDeleteListener listener;

    public EditableMapListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<CleanPlanInfo.MapInfo> getMaps() {
        return maps;
    }

    @Override
    public int getCount() {
        if (maps == null) {
            return 0;
        } else {
            return maps.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the map; callers read map data through getMaps().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MapViewHolder holder;
        if (convertView == null) {
            holder = new MapViewHolder();
            convertView = inflater.inflate(R.layout.item_map_list, null);
            holder.nameText = convertView.findViewById(R.id.item_map_name_text);
            holder.deleteImage = convertView.findViewById(R.id.item_map_delete_image);
            convertView.setTag(holder);
        } else {
            holder = (MapViewHolder) convertView.getTag();
        }
        CleanPlanInfo.MapInfo map = maps.get(position);
        holder.nameText.setText(map.getMapName());
        // With currentMapHeadId 7, the map whose head id is 7 gets text_theme and every other map
        // gets text_black.
        if (map.getMapHeadId() == currentMapHeadId) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_theme));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        if (editable) {
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }
        // A new listener is bound each time so the click matches the position this recycled row
        // now shows.
        holder.deleteImage.setOnClickListener(new MapDeleteClickListener(this, position));
        return convertView;
    }

    /**
     * The id given here is compared against each map's getMapHeadId, not against its row position.
     */
    public void setMaps(List<CleanPlanInfo.MapInfo> maps, int mapId) {
        this.maps = maps;
        this.currentMapHeadId = mapId;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Converts the tapped position into the map head id for the listener. The list is not changed
     * here, and nothing happens if no listener is set.
     */
    void deleteMap(int position) {
        RobotLog.info("MapListAdapter", "deleteCleanPlan : " + position);
        if (listener != null) {
            CleanPlanInfo.MapInfo map = maps.get(position);
            listener.onDelete(map.getMapHeadId());
        }
    }

    public void setOnMapDeleteListener(OnMapDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnMapDeleteListener {
        void onDelete(int mapHeadId);
    }

    class MapViewHolder {
        TextView nameText;
        ImageView deleteImage;
    }

}
