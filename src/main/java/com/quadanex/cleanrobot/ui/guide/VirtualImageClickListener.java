/*
 * Advances the virtual wall guide on each image tap. Step 1 swaps in the second image. Step 2
 * shows the third image with the animation at speed 1.3. Step 3 restores the first state and
 * closes the activity.
 */
package com.quadanex.cleanrobot.ui.guide;

import android.view.View;

import com.quadanex.cleanrobot.R;

class VirtualImageClickListener implements View.OnClickListener {

    VirtualImageClickListener(VirtualGuideActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The animation stays hidden through the first two steps. Other step values are ignored.
        if (activity.step == 1) {
            activity.guideImage.setImageResource(R.drawable.virtaul_wall_guide_two);
            activity.step = 2;
        } else if (activity.step == 2) {
            activity.gifView.setVisibility(View.VISIBLE);
            activity.guideImage.setImageResource(R.drawable.virtaul_wall_guide_three);
            activity.gifView.setSpeed(1.3f);
            activity.step = 3;
        } else if (activity.step == 3) {
            activity.step = 1;
            activity.gifView.setVisibility(View.GONE);
            activity.guideImage.setImageResource(R.drawable.virtaul_wall_guide_one);
            activity.finish();
        }
    }

    final VirtualGuideActivity activity;
}
