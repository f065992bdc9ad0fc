/*
 * Sends the cleaning preference when the user lets go of the suction slider.
 */
package com.quadanex.cleanrobot.ui.home;

import android.widget.SeekBar;

class HomeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityHome home;

    HomeSeekBarListener(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // ignore progress changes, wait for touch up
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        home.dismissPowerModeDialog();
        // Offset by 1, so progress 0 sends 1 and progress 2 sends 3; the dialog is dismissed
        // first.
        home.setCleanPreference(seekBar.getProgress() + 1);
    }
}
