/*
 * Opens the detail screen for a tapped consumable row. The row's ConsumablesInfo is taken from the
 * activity's list by position and travels as the "ConsumablesInfo" extra.
 * ActivityConsumablesDetail reads that extra back, or closes if it is absent.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quadanex.cleanrobot.bean.ConsumablesInfo;

class ConsumableItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityConsumables activity;

    ConsumableItemClickListener(ActivityConsumables consumables) {
        activity = consumables;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConsumablesInfo info = activity.consumablesList.get(position);

        Intent intent = new Intent(activity.context, ActivityConsumablesDetail.class);
        intent.putExtra("ConsumablesInfo", info);
        activity.startActivity(intent);
    }
}
