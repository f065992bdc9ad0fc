/*
 * Handles a tap in the clean mode picker: it hides the mode dialog and marks the tapped row in the
 * mode adapter. It maps the row to a mode code through modeMap and shows the matching modeNames
 * entry. Mode 4 dims the power row to 13% opacity and disables its seek bar; any other mode
 * enables it. The water row is enabled in both cases.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.view.View;
import android.widget.AdapterView;

import com.mivevo.log.RobotLog;

class PlanTypeItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityPlanSetting activity;

    PlanTypeItemClickListener(ActivityPlanSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RobotLog.info("ActivityPlanSetting", "onItemClick : " + position);
        this.activity.hideModeDialog();
        this.activity.modeAdapter.setSelectedIndex(position);
        // modeMap and modeNames are both read by the list position, so they must keep the same
        // order as the adapter's rows.
        this.activity.mCleanMode = ((Integer) this.activity.modeMap.get(position)).intValue();
        String modeName = (String) this.activity.modeNames.get(position);
        this.activity.modeText.setText(modeName);
        if (4 == this.activity.mCleanMode) {
            this.activity.powerLayout.setAlpha(0.13F);
            this.activity.powerTipLayout.setAlpha(0.13F);
            this.activity.powerSeekBar.setEnabled(false);
            this.activity.waterLayout.setAlpha(1.0F);
            this.activity.waterTipLayout.setAlpha(1.0F);
            this.activity.waterSeekBar.setEnabled(true);
        } else {
            this.activity.powerLayout.setAlpha(1.0F);
            this.activity.powerTipLayout.setAlpha(1.0F);
            this.activity.powerSeekBar.setEnabled(true);
            this.activity.waterLayout.setAlpha(1.0F);
            this.activity.waterTipLayout.setAlpha(1.0F);
            this.activity.waterSeekBar.setEnabled(true);
        }

    }
}
