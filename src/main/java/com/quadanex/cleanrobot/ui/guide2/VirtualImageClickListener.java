/*
 * Moves the virtual wall guide forward one step per tap by changing the fragment's fields. State 1
 * goes to the second image without the animation. State 2 shows the third image and starts the
 * animation at speed 1.3. State 3 restores step 1 and sends GuideActivity to fragment 4. Any other
 * state is ignored.
 */
package com.quadanex.cleanrobot.ui.guide2;

import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.GuideActivity;

class VirtualImageClickListener implements View.OnClickListener {
    final VirtualGuideFragment fragment;
    VirtualImageClickListener(VirtualGuideFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (fragment.state == 1) {
            fragment.image.setImageResource(R.drawable.virtaul_wall_guide_two);
            fragment.state = 2;
        } else if (fragment.state == 2) {
            // The animation first appears at this step. The reset branch below and the stop
            // listener hide it again.
            fragment.gifView.setVisibility(View.VISIBLE);
            fragment.image.setImageResource(R.drawable.virtaul_wall_guide_three);
            fragment.gifView.setSpeed(1.3F);
            fragment.state = 3;
        } else if (fragment.state == 3) {
            // last step: reset and go back to the guide page
            fragment.state = 1;
            fragment.gifView.setVisibility(View.GONE);
            fragment.image.setImageResource(R.drawable.virtaul_wall_guide_one);
            ((GuideActivity) fragment.getActivity()).switchFragment(4);
        }

    }

}
