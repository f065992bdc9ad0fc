/*
 * Runs a two-step tap-through guide for the spilt feature: a first still image, then a second
 * image with an animated GifView, and then the screen closes. The activity holds only the views
 * and the step counter. SpiltImageClickListener and SpiltStopClickListener change those
 * package-private fields directly. initData binds the views. onResume resumes Glide requests
 * paused in onPause and rebuilds the first step, which needs the views found in initData.
 */
package com.quadanex.cleanrobot.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.GifView;

public class SpiltGuideActivity extends BaseActivity {
    ImageView guideImage;
    GifView gifView;
    private TextView stopButton;
    /**
     * Current guide step, 1 or 2. It is read by SpiltImageClickListener and reset to 1 before each
     * close.
     */
    int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.bumptech.glide.Glide.with(this).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.bumptech.glide.Glide.with(this).resumeRequests();
        // Runs on every resume, so the first image is always shown again and step is reset to 1.
        initGuideView();
    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.layout_guide_spilt);
        guideImage = findViewById(R.id.spilt_iv);
        gifView = findViewById(R.id.spilt_gif);
        stopButton = findViewById(R.id.spilt_stop);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * Each resume attaches fresh listener objects, replacing the earlier ones.
     */
    private void initGuideView() {
        step = 1;
        guideImage.setImageResource(R.drawable.guide_spilt_one);
        gifView.setVisibility(View.GONE);
        guideImage.setOnClickListener(new SpiltImageClickListener(this));
        stopButton.setOnClickListener(new SpiltStopClickListener(this));
    }

    @Override
    public void onClick(View v) {

    }
}
