/*
 * Handles clicks on a device page's delete icon: it reaches the owning DevicePagerAdapter through
 * the holder and calls its delete listener, if one is set, without passing the device.
 */
package com.quadanex.cleanrobot.adapter;

import android.view.View;

class DeviceDeleteClickListener implements View.OnClickListener {
    final DevicePagerAdapter.DeviceViewHolder holder;

    DeviceDeleteClickListener(DevicePagerAdapter.DeviceViewHolder holder) {
        this.holder = holder;
    }

    public void onClick(View view) {
        if (holder.adapter.deviceListener != null) {
            holder.adapter.deviceListener.onDelete();
        }
    }
}
