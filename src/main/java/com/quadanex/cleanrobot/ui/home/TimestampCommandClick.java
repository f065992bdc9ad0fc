package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCallManager;

import java.util.List;

class TimestampCommandClick implements View.OnClickListener {
    final ActivityDeviceSetting settings;
    final int offset;

    TimestampCommandClick(ActivityDeviceSetting settings, int offset) {
        this.settings = settings;
        this.offset = offset;
    }

    @Override
    public void onClick(View view) {
        // Command 3029 takes the phone's time in UTC seconds, the zone offset in seconds shown in
        // the dialog, and "true"; its reply refreshes the label through 3030.
        List<String> params = NativeCallManager.getInstance().getParamBuffer();
        params.add((int) (System.currentTimeMillis() / 1000) + "");
        params.add(offset + "");
        params.add("true");
        NativeCallManager.getInstance().invokeNative(settings, 3029, params);
    }
}
