package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.LinearLayout;

class EditCancelClickListener implements View.OnClickListener {
    final ActivityHome activity;
    final LinearLayout mapLayout;
    final LinearLayout planLayout;

    /**
     * Switches from MapMode to the plan EditMode
     *
     * @param activity   ActivityHome handle
     * @param mapLayout  Map Layout
     * @param planLayout Plan Layout
     */
    EditCancelClickListener(ActivityHome activity, LinearLayout mapLayout, LinearLayout planLayout) {
        this.activity = activity;
        this.mapLayout = mapLayout;
        this.planLayout = planLayout;
    }

    @Override
    public void onClick(View v) {
        // Hides the map and shows the plan list, the reverse of the exit listener.
        this.mapLayout.setVisibility(View.GONE);
        this.planLayout.setVisibility(View.VISIBLE);
        this.activity.roomListAdapter.setEditable(true);
        // Notifying after setEditable makes rows already drawn rebind in the editable state.
        this.activity.roomListAdapter.notifyDataSetChanged();
    }
}
