/*
 * Fires 10 s after requestCleanMaps posts it. If the loading dialog is still up, it closes the
 * dialog and shows a check-network toast; if the dialog is already gone, it does nothing.
 */
package com.quadanex.cleanrobot.ui.home.history;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;

class NetTimeoutRunnable implements  Runnable{

    private final ActivityHistoryDetail detail;

    NetTimeoutRunnable(ActivityHistoryDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        if (detail.progressDialog != null && detail.progressDialog.isShowing()) {
            detail.dismissLoadingDialog();
            ToastUtils.getInstance(detail.context).show(detail.getResources().getString(R.string.please_check_net));
        }
    }
}
