/*
 * Leaves the virtual wall guide from any of its three steps. It resets the fragment to step 1 with
 * the animation hidden and the first image shown, then sends the host GuideActivity to fragment 4,
 * the same exit as finishing the last step.
 */
package com.quadanex.cleanrobot.ui.guide2;

import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.GuideActivity;

class VirtualStopClickListener implements View.OnClickListener {
    final VirtualGuideFragment fragment;
    VirtualStopClickListener(VirtualGuideFragment fragment) {
        this.fragment = fragment;
    }

    public  void onClick(View view) {
        fragment.state = 1;
        fragment.gifView.setVisibility(View.GONE);
        fragment.image.setImageResource(R.drawable.virtaul_wall_guide_one);
        ((GuideActivity) fragment.getActivity()).switchFragment(4);
    }

}
