/*
 * Sends the water preference when the user lets go of the water slider.
 */
package com.quadanex.cleanrobot.ui.home;

import android.widget.SeekBar;

class HomeWaterSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityHome home;

    HomeWaterSeekBarListener(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        home.dismissPowerModeDialog();
        // Offset by 11, so progress 0 sends 11 and progress 2 sends 13, keeping these apart from
        // suction values.
        home.setCleanPreference(seekBar.getProgress() + 11);
    }
}
