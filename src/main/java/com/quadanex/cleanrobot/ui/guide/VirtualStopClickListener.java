/*
 * Handles the stop view of the virtual wall guide: at any step it hides the animation, shows the
 * first image, resets step to 1 and closes the activity.
 */
package com.quadanex.cleanrobot.ui.guide;

import android.view.View;

import com.quadanex.cleanrobot.R;

class VirtualStopClickListener implements View.OnClickListener {

    VirtualStopClickListener(VirtualGuideActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.step = 1;
        activity.gifView.setVisibility(View.GONE);
        activity.guideImage.setImageResource(R.drawable.virtaul_wall_guide_one);
        activity.finish();
    }

    final VirtualGuideActivity activity;
}
