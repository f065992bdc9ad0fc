package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.LinearLayout;

class EditExitClickListener implements View.OnClickListener {
    final LinearLayout mapLayout;
    final LinearLayout planLayout;
    final ActivityHome activity;

    /**
     * Exit the plan sort in EditMode to MapMode
     *
     * @param activity   ActivityHome handle
     * @param mapLayout  Map Layout
     * @param planLayout Plan Layout
     */
    EditExitClickListener(ActivityHome activity, LinearLayout mapLayout, LinearLayout planLayout) {
        this.activity = activity;
        this.mapLayout = mapLayout;
        this.planLayout = planLayout;
    }

    @Override
    public void onClick(View v) {
        // Leaves edit mode and restores the map layout; plan edit state is left as it is.
        this.activity.roomListAdapter.setEditable(false);
        this.mapLayout.setVisibility(View.VISIBLE);
        this.planLayout.setVisibility(View.GONE);
        // Notified last so rows redraw in the non-editable state.
        this.activity.roomListAdapter.notifyDataSetChanged();
    }
}
