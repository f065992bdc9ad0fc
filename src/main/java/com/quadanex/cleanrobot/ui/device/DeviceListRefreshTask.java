/*
 * Redraws the device list on the UI thread after applyDeviceList: it updates the empty or
 * non-empty layout and dots, refreshes the adapter, reattaches it to the pager, then jumps without
 * animation to the first device whose default id is 1.
 */
package com.quadanex.cleanrobot.ui.device;

import com.quadanex.cleanrobot.bean.Device;

class DeviceListRefreshTask implements Runnable {

    final ActivityDeviceList activity;

    DeviceListRefreshTask(ActivityDeviceList activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.updateEmptyState(); // 空状态更新
        activity.deviceAdapter.updateViews();  // 更新页面
        activity.viewPager.setAdapter(activity.deviceAdapter); // 当前设置适配器
        for (int i = 0; i < activity.devices.size(); i++) {   // 查找默认设备所在页面
            Device device = activity.devices.get(i);
            if (device.getDefaultID() == 1) {  // the device default id
                activity.viewPager.setCurrentItem(i, false); // 跳转到当前设备
                break;
            }
        }
    }
}
