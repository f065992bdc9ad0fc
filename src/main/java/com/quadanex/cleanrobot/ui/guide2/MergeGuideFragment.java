/*
 * Two-step merge guide page. A tap on the image moves from the first picture to the second with
 * the animation shown. A further tap, or a tap on the stop text, resets to step 1 and has
 * GuideActivity switch to fragment 4. The listener classes change the package-private image,
 * gifView and state fields directly. onCreateView binds the views, and onResume resets them each
 * time the page shows.
 */
package com.quadanex.cleanrobot.ui.guide2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.GifView;

public class MergeGuideFragment extends Fragment {
    ImageView image;
    GifView gifView;
    // current guide step
    int state = 1;
    private TextView stopText;

    /**
     * Puts the views back to step 1 and attaches new listeners. It runs on every onResume() call, so
     * repeating it must stay harmless.
     */
    private void setupViews() {
        state = 1;
        image.setImageResource(R.drawable.guide_merge_one);
        gifView.setVisibility(View.GONE);

        // New listener objects replace the ones from the previous resume, and each holds this
        // fragment rather than the views.
        image.setOnClickListener(new MergeImageClickListener(this));
        stopText.setOnClickListener(new MergeStopClickListener(this));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Holds back Glide loads tied to this fragment while it is paused. onResume lets them run
        // again.
        com.bumptech.glide.Glide.with(this).pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.bumptech.glide.Glide.with(this).resumeRequests();
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, layout attributes on the root element of the layout are not resolved
        // against the container.
        View view = inflater.inflate(
                R.layout.layout_guide_merge, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        image = view.findViewById(R.id.merge_iv);
        gifView = view.findViewById(R.id.merge_gif);
        stopText = view.findViewById(R.id.merge_stop);
    }


}
