/*
 * Keeps the detail screen's current record in step with the pager. On each page selection it
 * stores the position and record on the activity, then refreshes the text views and indicator
 * dots. Scroll callbacks are ignored.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.support.v4.view.ViewPager;

import com.quadanex.cleanrobot.bean.HistoryInfo;

class DetailPageChangeListener implements ViewPager.OnPageChangeListener{

    private final ActivityHistoryDetail detail;

    DetailPageChangeListener(ActivityHistoryDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // Page selected: show the record of that page and update the indicator
    @Override
    public void onPageSelected(int position) {
        // initViewPager also calls this directly with position 0. The currentIndex and currentInfo
        // stored here are what deleteCurrentInfo and the dots read.
        if (detail.infoList != null) {
            detail.currentInfo = detail.infoList.get(position);
            detail.currentIndex = position;
            if (detail.currentInfo != null) {
                detail.showInfo(detail.currentInfo);
                detail.updatePageDots();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
