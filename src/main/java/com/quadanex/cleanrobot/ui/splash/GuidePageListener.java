/*
 * Keeps the guide's dots, currentPage and button text in step with the page the ViewPager selects,
 * both after a swipe and after ActivityGuide.onClick calls setCurrentItem.
 */
package com.quadanex.cleanrobot.ui.splash;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.quadanex.cleanrobot.R;

class GuidePageListener implements ViewPager.OnPageChangeListener {

    final ActivityGuide guide;


    GuidePageListener(ActivityGuide guide) {
        this.guide = guide;
    }

    /**
     * 滑动后的监听
     */
    @Override
    public void onPageSelected(int position) {
        Log.d(ActivityGuide.TAG, "_welcome;;;   onPageSelected position = " + position);
        /**
         * 只设置上一个的背景色和当前页的背景色，而其他页则不用选择
         */
        guide.tipViews[guide.currentPage].setBackgroundResource(R.drawable.shape_tip_no_selected);
        // The old dot is cleared through currentPage before that field is overwritten: going from
        // 0 to 1 clears dot 0, sets currentPage to 1 and selects dot 1.
        guide.currentPage = position;
        guide.tipViews[guide.currentPage].setBackgroundResource(R.drawable.shape_tip_selected);

        //根据当前页设置按钮文字，最后一页显示进入
        if (guide.currentPage == 0) {
            // Pages 0 and 1 both show the continue text; only page 2 shows enter.
            guide.nextButton.setText(guide.getString(R.string.guide_continue));
        } else if (guide.currentPage == 1) {
            guide.nextButton.setText(guide.getString(R.string.guide_continue));
        } else if (guide.currentPage == 2) {
            guide.nextButton.setText(guide.getString(R.string.guide_enter));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
