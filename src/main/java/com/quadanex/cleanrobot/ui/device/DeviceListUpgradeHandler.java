/*
 * Dispatches device list messages by what. A message with what 0 carries an upgrade package. Its
 * download URL is stored in ServerConfig.marketUrl, and the force or normal update dialog is
 * shown. What 1 chooses the dialog from arg1, with 1 meaning force. What 2 reloads the device
 * list, and what 3 ends loading. Other codes are ignored.
 */
package com.quadanex.cleanrobot.ui.device;

import android.os.Handler;
import android.os.Message;

import com.quadanex.cleanrobot.bean.UpgradeInfoRsp;
import com.quadanex.cleanrobot.utils.ServerConfig;

class DeviceListUpgradeHandler extends Handler {
    final ActivityDeviceList deviceList;

    DeviceListUpgradeHandler(ActivityDeviceList activityDeviceList) {
        this.deviceList = activityDeviceList;
    }

    public void handleMessage(Message message) {
        int i = message.what;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        // Queued what 2 messages are removed before the loading dialog closes, so
                        // a reload that is still waiting will not run afterwards.
                        this.deviceList.handler.removeMessages(2);
                        this.deviceList.dismissLoadingDialog();
                        return;
                    }
                    return;
                }
                this.deviceList.initDeviceList();
            } else if (message.arg1 == 1) {
                this.deviceList.showForceUpdateDialog();
            } else {
                this.deviceList.showNewVersionDialog();
            }
        } else {
            // obj must be an UpgradeInfoRsp.Package, as AppUpgradeChecker sends; any other type
            // throws ClassCastException.
            UpgradeInfoRsp.Package upgradePackage = (UpgradeInfoRsp.Package) message.obj;
            ServerConfig.marketUrl = upgradePackage.getDownloadUrl();
            if (upgradePackage.isForce()) {
                this.deviceList.showForceUpdateDialog();
            } else {
                this.deviceList.showNewVersionDialog();
            }
        }
    }
}
