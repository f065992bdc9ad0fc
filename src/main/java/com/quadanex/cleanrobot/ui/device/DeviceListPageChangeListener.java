/*
 * Keeps the device list screen in step with its pager. A change in scroll state tells the adapter
 * which item the pager now shows. A selected page makes its device current and refreshes the empty
 * state.
 */
package com.quadanex.cleanrobot.ui.device;

import android.support.v4.view.ViewPager;

import com.quadanex.cleanrobot.bean.Device;

class DeviceListPageChangeListener implements ViewPager.OnPageChangeListener {
    final ActivityDeviceList deviceList;

    DeviceListPageChangeListener(ActivityDeviceList activityDeviceList) {
        this.deviceList = activityDeviceList;
    }

    public void onPageScrollStateChanged(int i) {
        // The argument here is a scroll state, not a page, so the position is read from viewPager
        // instead.
        this.deviceList.deviceAdapter.setCurrentPosition(this.deviceList.viewPager.getCurrentItem());
    }

    public void onPageSelected(int i) {
        // A page index at or beyond devices.size() changes nothing.
        if (i < this.deviceList.devices.size()) {
            Device device = (Device) this.deviceList.devices.get(i);
            this.deviceList.setCurrentDevice(device);
            this.deviceList.updateEmptyState();
        }
    }

    public void onPageScrolled(int i, float f, int i2) {
    }
}
