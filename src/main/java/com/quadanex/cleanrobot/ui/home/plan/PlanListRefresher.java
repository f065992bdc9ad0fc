/*
 * Switches the plan list screen between its empty view and the list, based on whether planTimeList
 * has entries, and refreshes the adapter with the map list when it does.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.view.View;

class PlanListRefresher implements Runnable {

  final ActivityPlanList activity;

  PlanListRefresher(ActivityPlanList activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.planTimeList.isEmpty()) {
      activity.noneLayout.setVisibility(View.VISIBLE);
      activity.listView.setVisibility(View.GONE);
    } else {
      activity.noneLayout.setVisibility(View.GONE);
      activity.listView.setVisibility(View.VISIBLE);
      // The adapter is refreshed only when there are plans.
      activity.adapter.setMapList(activity.mapInfoList);
      activity.adapter.notifyDataSetChanged();
    }
  }
}
