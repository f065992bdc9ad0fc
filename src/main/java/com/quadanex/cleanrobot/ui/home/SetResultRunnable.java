/*
 * Reports the result of a settings change. On result 0 it sends command 3030 and shows a success
 * toast; otherwise it shows only a failure toast.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.utils.ToastUtils;

class SetResultRunnable implements Runnable {
    final ActivityDeviceSetting settings;

    SetResultRunnable(ActivityDeviceSetting settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        if (settings.response.getResult() == 0) {
            NativeCallManager.getInstance().invokeNative(settings.context, 3030, null);
            ToastUtils.getInstance(settings.context).show(
                    settings.getString(R.string.set_success));
            return;
        }
        // Any non-zero result counts as a failure, and no command is sent.
        ToastUtils.getInstance(settings.context).show(
                settings.getString(R.string.set_failed));
    }
}
