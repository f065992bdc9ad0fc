/*
 * OK handler of the reset dialog. It shows the loading dialog, then asks the device to reset the
 * consumable of the detail screen's type. The 3517 reply dismisses the dialog.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;

class ResetConsumablesClickListener implements View.OnClickListener {

    final ActivityConsumablesDetail detail;

    ResetConsumablesClickListener(ActivityConsumablesDetail activity) {
        detail = activity;
    }

    @Override
    public void onClick(View v) {
        detail.showLoadingDialogWithTimeout();
        NativeCaller.DeviceResetConsumables(detail.consumablesInfo.getType());
    }
}
