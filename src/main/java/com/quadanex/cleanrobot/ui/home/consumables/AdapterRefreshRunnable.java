/*
 * Runnable that redraws the consumables list after device usage times are written into its rows.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

class AdapterRefreshRunnable implements Runnable {

    final ActivityConsumables activity;

    AdapterRefreshRunnable(ActivityConsumables consumables) {
        activity = consumables;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
