/*
 * Keeps the map selection screen in step with its pager. Only a page selection acts: it stores the
 * new index, calls updateView, then clears the room adapter's list for that index.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.support.v4.view.ViewPager;

class PlanMapPageChangeListener implements ViewPager.OnPageChangeListener {
    final ActivityPlanMapSelect activity;

    PlanMapPageChangeListener(ActivityPlanMapSelect activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored before updateView and clearRoomList so both see the new page.
        this.activity.currentIndex = position;
        this.activity.updateView();
        this.activity.roomAdapter.clearRoomList(this.activity.currentIndex);
    }
}
