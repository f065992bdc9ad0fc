/*
 * Handles the stop view of the spilt guide: whatever the step, it hides the animation, shows the
 * first image, resets step to 1 and closes the activity.
 */
package com.quadanex.cleanrobot.ui.guide;

import android.view.View;

import com.quadanex.cleanrobot.R;

class SpiltStopClickListener implements View.OnClickListener {

    SpiltStopClickListener(SpiltGuideActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.step = 1;
        activity.gifView.setVisibility(View.GONE);
        activity.guideImage.setImageResource(R.drawable.guide_spilt_one);
        activity.finish();
    }

    final SpiltGuideActivity activity;
}
