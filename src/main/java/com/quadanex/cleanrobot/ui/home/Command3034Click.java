/*
 * Click handler that sends native command 3034 with no arguments, passing the settings screen as
 * the first argument of invokeNative.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCallManager;

class Command3034Click implements View.OnClickListener {
    final ActivityDeviceSetting settings;

    Command3034Click(ActivityDeviceSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        NativeCallManager.getInstance().invokeNative(settings,
            3034, null);
    }
}
