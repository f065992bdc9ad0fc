/*
 * Serves the three guide pages straight from ActivityGuide.pageViews, adding and removing the same
 * view objects as the pager asks, with the page count taken from the dot array.
 */
package com.quadanex.cleanrobot.ui.splash;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class GuidePagerAdapter extends PagerAdapter {

    final ActivityGuide guide;

    GuidePagerAdapter(ActivityGuide guide) {
        this.guide = guide;
    }

    @Override
    public int getCount() {
        // Needs initTips to have run, because tipViews is null until then.
        return guide.tipViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page whenever the data set is reported as
        // changed.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(guide.pageViews.get(position));
        return guide.pageViews.get(position);
    }

    // 移除离开的页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(guide.pageViews.get(position));
    }
}
