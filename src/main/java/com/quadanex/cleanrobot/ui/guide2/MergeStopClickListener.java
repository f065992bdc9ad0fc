/*
 * Leaves the merge guide from either step. It resets the fragment to step 1 with the animation
 * hidden, then sends the host GuideActivity to fragment 4, the same exit as finishing the last
 * step.
 */
package com.quadanex.cleanrobot.ui.guide2;

import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.GuideActivity;

class MergeStopClickListener implements View.OnClickListener {
    final MergeGuideFragment fragment;
    MergeStopClickListener(MergeGuideFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.state = 1;
        fragment.gifView.setVisibility(View.GONE);
        fragment.image.setImageResource(R.drawable.guide_merge_one);
        ((GuideActivity) fragment.getActivity()).switchFragment(4);
    }

}
