/*
 * On click, sends native command 2004 through NativeCallManager with no payload, then sets result
 * code 1 and finishes ActivityMenu, so the caller receives result 1 when the screen closes.
 */
package com.quadanex.cleanrobot.ui.user;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCallManager;

class CloseClickListener implements View.OnClickListener {
    final ActivityMenu activity;

    CloseClickListener(ActivityMenu menu) {
        activity = menu;
    }

    public void onClick(View view) {
        NativeCallManager.getInstance().invokeNative(activity.context, 2004, null);
        activity.setResult(1);
        activity.finish();
    }
}
