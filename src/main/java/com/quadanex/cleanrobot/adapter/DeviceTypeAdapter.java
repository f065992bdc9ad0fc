/*
 * Shows each device as a row with its alias and image, recycling row views through a tag-stored
 * holder. Unlike the other list adapters here, getItem returns the Device itself, and getView
 * reads each row through it. The list passed in must be non-null, because getCount calls size on
 * it directly.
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
import com.quadanex.cleanrobot.bean.Device;

import java.util.List;

public class DeviceTypeAdapter extends BaseAdapter {

    private Context context;
    private List<Device> devices;

    public DeviceTypeAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated only when no recycled one is offered; otherwise the holder saved
        // in its tag avoids repeated findViewById calls.
        DeviceTypeViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_type, null);
            holder = new DeviceTypeViewHolder();
            holder.image = convertView.findViewById(R.id.device_image);
            holder.name = convertView.findViewById(R.id.device_name);
            convertView.setTag(holder);
        } else {
            holder = (DeviceTypeViewHolder) convertView.getTag();
        }
        // The cast is valid because getItem returns the Device at that index.
        Device device = (Device) getItem(position);
        holder.name.setText(device.getAlias());
        holder.image.setImageResource(device.getImageRes());
        return convertView;

    }

    class DeviceTypeViewHolder {
        ImageView image;
        TextView name;
    }

}
