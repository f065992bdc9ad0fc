/*
 * Sends the volume only when a drag on the seek bar ends, not on each progress change.
 */
package com.quadanex.cleanrobot.ui.home;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityDeviceSetting settings;

    SeekBarListener(ActivityDeviceSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is offset by one, so progress 0 sets volume 1.
        settings.setVolume(seekBar.getProgress() + 1);
    }
}
