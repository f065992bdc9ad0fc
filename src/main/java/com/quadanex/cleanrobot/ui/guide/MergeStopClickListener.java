/*
 * Handles the stop view of the merge guide: at any step it hides the animation, shows the first
 * image, sets step to 1 and closes the activity.
 */
package com.quadanex.cleanrobot.ui.guide;

import android.view.View;

import com.quadanex.cleanrobot.R;

class MergeStopClickListener implements View.OnClickListener {

    MergeStopClickListener(MergeGuideActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.step = 1;
        activity.gifView.setVisibility(View.GONE);
        activity.guideImage.setImageResource(R.drawable.guide_merge_one);
        activity.finish();
    }

    final MergeGuideActivity activity;
}
