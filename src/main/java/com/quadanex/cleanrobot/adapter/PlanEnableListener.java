/*
 * Toggles a plan's enable flag when its switch area is clicked and reports the changed plan to the
 * owning adapter's item listener. While no listener is set, a click changes nothing.
 */
package com.quadanex.cleanrobot.adapter;

import android.view.View;

import com.quadanex.cleanrobot.bean.PlanTimeInfo;

class PlanEnableListener implements View.OnClickListener {
    final PlanTimeAdapter adapter;
    final PlanTimeInfo planTime;

    PlanEnableListener(PlanTimeAdapter adapter, PlanTimeInfo planTime) {
        this.adapter  = adapter;
        this.planTime = planTime;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemListener != null) {
            int state = planTime.getEnable();
            // Flag 0 becomes 1, and any other value becomes 0.
            planTime.setEnable(state == 0 ? 1 : 0);
            adapter.itemListener.onPlanChanged(planTime);
        }
    }
}
