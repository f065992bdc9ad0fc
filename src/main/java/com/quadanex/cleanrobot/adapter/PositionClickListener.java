/*
 * Forwards a click to deletePlan on its owning adapter, passing the position fixed when the
 * listener was created.
 */
package com.quadanex.cleanrobot.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final CleanPlanListAdapter owner;
    final int position;

    PositionClickListener(CleanPlanListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.deletePlan(this.position);
    }
}
