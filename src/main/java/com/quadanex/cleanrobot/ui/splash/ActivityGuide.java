/*
 * Shows a three-page onboarding pager with a row of dot indicators and a button that moves forward
 * page by page, then records that onboarding is done and opens the login screen. initData inflates
 * the three page layouts, decodes their images at reduced size, fills pageViews, then builds the
 * dots before the pager, because GuidePagerAdapter takes its page count from tipViews. currentPage
 * is shared with GuidePageListener, which keeps the dots and button text in step on swipes, while
 * onClick moves the pager itself. The skip link and the last page both write isFirstInstall=false,
 * which ActivitySplash reads to stop showing this guide.
 */
package com.quadanex.cleanrobot.ui.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityGuide extends BaseActivity {

    static final String TAG = "Robot/" + ActivityGuide.class.getSimpleName();

    private TextView skipView;
    private View guideView1;
    private View guideView2;
    private View guideView3;

    ImageView guideImage1;
    ImageView guideImage2;
    ImageView guideImage3;

    /**
     * Index of the page shown, 0 to 2, written both here in onClick and by
     * GuidePageListener.onPageSelected.
     */
    int currentPage = 0;
    /**
     * Page views the adapter hands out by position; filled once in initData and cleared in
     * onDestroy.
     */
    List<View> pageViews = new ArrayList<View>();

    private LinearLayout tipsBox;
    /**
     * One dot per page; its length of 3 is also the adapter's page count.
     */
    ImageView[] tipViews;
    private ViewPager.OnPageChangeListener pageListener;
    private PagerAdapter pagerAdapter;
    Button nextButton;
    private ViewPager viewPager;

    /**
     * Decoded page images are kept here so onDestroy can recycle them.
     */
    Bitmap guideBitmap1 = null;
    Bitmap guideBitmap2 = null;
    Bitmap guideBitmap3 = null;

    /**
     * 初始化分页视图
     */
    private void initPager() {
        pagerAdapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        pageListener = new GuidePageListener(this);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * 取消小圆点选中
     */
    private void resetTips() {
        // Clears every dot so the caller can then mark just one as selected.
        for (int i = 0; i < tipViews.length; i++) {
            tipViews[i].setBackgroundResource(R.drawable.shape_tip_no_selected);
        }
    }


    /**
     * 初始化小圆点
     */
    private void initTips() {
        // Removes any earlier dots so that repeated calls never show more than three.
        tipsBox.removeAllViews();
        tipViews = new ImageView[3];
        for (int i = 0; i < tipViews.length; i++) {
            ImageView imageView = new ImageView(this);
            // This 10x10 size is replaced by the 20x20 params passed to addView below; both are
            // raw pixels.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));

            tipViews[i] = imageView;
            // The first page is shown first, so its dot starts selected.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.shape_tip_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(20, 20));
            params.leftMargin = 5;
            params.rightMargin = 5;
            tipsBox.addView(imageView, params);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_button) {

            // All dots are cleared first, and each branch then selects the dot of the page it
            // moves to.
            resetTips();
            if (currentPage == 0) {
                currentPage = 1;
                // setCurrentItem also fires GuidePageListener.onPageSelected, which updates
                // currentPage, the dots and the button text again for the same page.
                viewPager.setCurrentItem(currentPage);
                tipViews[currentPage].setBackgroundResource(R.drawable.shape_tip_selected);
                nextButton.setText(getString(R.string.guide_continue));
            } else if (currentPage == 1) {
                currentPage = 2;
                // Page 2 is the last one, so the button now reads as entering the app.
                nextButton.setText(getString(R.string.guide_enter));
                tipViews[currentPage].setBackgroundResource(R.drawable.shape_tip_selected);
                viewPager.setCurrentItem(currentPage);
            } else if (currentPage == 2) {
                // On the last page the button leaves the guide; the flag written below makes
                // ActivitySplash.checkFirstInstall skip the guide next time and go to checkLogin.
                tipViews[currentPage].setBackgroundResource(R.drawable.shape_tip_selected);
                //向共享参数中写入标识
                SharedPreferencesUtils.putBoolean(ActivityGuide.this, "appConfigue", "isFirstInstall", false);

                Intent intent = new Intent(ActivityGuide.this, ActivityLogin.class);
                startActivity(intent);
                ActivityGuide.this.finish();
            }
        } else if (v.getId() == R.id.guide_skip) {
            //向共享参数中写入标识
            SharedPreferencesUtils.putBoolean(ActivityGuide.this, "appConfigue", "isFirstInstall", false);

            // Skipping writes the same flag and opens login from any page.
            Intent intent = new Intent(ActivityGuide.this, ActivityLogin.class);
            startActivity(intent);
            ActivityGuide.this.finish();
        }
    }

    /**
     * 销毁界面
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "_welcome;;;  ActivityGuide  onDestroy: ");

        currentPage = 0;
        guideImage1 = null;
        guideImage2 = null;
        guideImage3 = null;

        pageViews.clear();

        guideView1 = null;
        guideView2 = null;
        guideView3 = null;

        tipsBox = null;

        // Each bitmap is recycled only if it was decoded and not yet recycled, and its field is
        // then cleared.
        if (guideBitmap1 != null && !guideBitmap1.isRecycled()) {
            guideBitmap1.recycle();
            guideBitmap1 = null;
        }
        if (guideBitmap2 != null && !guideBitmap2.isRecycled()) {
            guideBitmap2.recycle();
            guideBitmap2 = null;
        }
        if (guideBitmap3 != null && !guideBitmap3.isRecycled()) {
            guideBitmap3.recycle();
            guideBitmap3 = null;
        }

        tipViews = null;
        pagerAdapter = null;
        nextButton = null;
        viewPager = null;

        System.gc();
        System.runFinalization();

        super.onDestroy();
    }


    @Override
    protected void initData() {
        setContentView(R.layout.activity_guide);

        skipView = findViewById(R.id.guide_skip);
        nextButton = findViewById(R.id.guide_button);

        viewPager = findViewById(R.id.viewpager_guide);

        tipsBox = findViewById(R.id.guide_ll_tipsbox);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        guideView1 = layoutInflater.inflate(R.layout.guide_view1, null);
        guideView2 = layoutInflater.inflate(R.layout.guide_view2, null);
        guideView3 = layoutInflater.inflate(R.layout.guide_view3, null);

        guideImage1 = guideView1.findViewById(R.id.iv_guide1);
        guideImage2 = guideView2.findViewById(R.id.iv_guide2);
        guideImage3 = guideView3.findViewById(R.id.iv_guide3);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 2 decodes each image at half width and half height, a quarter of the
        // pixels: a 1080x1920 source becomes 540x960. The same options serve all three decodes.
        opts.inSampleSize = 2;
        guideBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.guide_1, opts);
        guideImage1.setImageBitmap(guideBitmap1);
        guideBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.guide_2, opts);
        guideImage2.setImageBitmap(guideBitmap2);
        guideBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.guide_3, opts);
        guideImage3.setImageBitmap(guideBitmap3);

        // The list order sets the page order, so indices 0 to 2 match tipViews and the currentPage
        // values used in onClick.
        pageViews.add(guideView1);
        pageViews.add(guideView2);
        pageViews.add(guideView3);


        // initTips must run before initPager, since the adapter's getCount reads tipViews.length.
        initTips();
        initPager();
    }

    @Override
    protected void initViews() {
        // Relies on initData having already assigned nextButton and skipView; both clicks go to
        // onClick.
        nextButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
    }
}
