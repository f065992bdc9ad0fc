/*
 * Tracks the map pager's selected page. On each selection it records that page's map id as the
 * home screen's current map and redraws the map view for that position. Scroll events are ignored.
 */
package com.quadanex.cleanrobot.ui.home;

import android.support.v4.view.ViewPager;

class MapPageChangeListener implements ViewPager.OnPageChangeListener {
    final ActivityHome home;

    MapPageChangeListener(ActivityHome activityHome) {
        this.home = activityHome;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.home.mCurrentMapId = this.home.mapPagerAdapter.getMapList().get(position).getmMapId();
        this.home.updateMapView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
