/*
 * Moves the merge guide forward one step per tap by changing the fragment's fields. From step 1 it
 * shows the second image and the animation at speed 1.3 and sets state 2. From step 2 it restores
 * step 1 and sends GuideActivity to fragment 4. Any other state value is ignored.
 */
package com.quadanex.cleanrobot.ui.guide2;

import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.GuideActivity;

class MergeImageClickListener implements View.OnClickListener {
    final MergeGuideFragment fragment;
    MergeImageClickListener(MergeGuideFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (fragment.state == 1) {
            fragment.image.setImageResource(R.drawable.guide_merge_two);
            fragment.gifView.setVisibility(View.VISIBLE);
            fragment.gifView.setSpeed(1.3F);
            fragment.state = 2;
        } else if (fragment.state == 2) {
            // last step: reset and go back to the guide page
            fragment.state = 1;
            fragment.gifView.setVisibility(View.GONE);
            fragment.image.setImageResource(R.drawable.guide_merge_one);
            ((GuideActivity) fragment.getActivity()).switchFragment(4);
        }

    }

}
