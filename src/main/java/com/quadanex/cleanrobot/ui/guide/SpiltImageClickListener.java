/*
 * Advances the spilt guide on each image tap. At step 1 it swaps in the second image and shows the
 * animation at speed 1.3. At step 2 it restores the first state and closes the activity.
 */
package com.quadanex.cleanrobot.ui.guide;

import android.view.View;

import com.quadanex.cleanrobot.R;

class SpiltImageClickListener implements View.OnClickListener {
    SpiltImageClickListener(SpiltGuideActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Any other step value leaves the tap without effect.
        if (activity.step == 1) {
            activity.guideImage.setImageResource(R.drawable.guide_spilt_two);
            activity.gifView.setVisibility(View.VISIBLE);
            activity.gifView.setSpeed(1.3f);
            activity.step = 2;
        } else if (activity.step == 2) {
            activity.step = 1;
            activity.gifView.setVisibility(View.GONE);
            activity.guideImage.setImageResource(R.drawable.guide_spilt_one);
            activity.finish();
        }
    }

    final SpiltGuideActivity activity;
}
