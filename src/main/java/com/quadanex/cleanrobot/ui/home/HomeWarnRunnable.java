/*
 * Routes a fault or tip report to the home screen's warning views, by report type and fault code.
 */
package com.quadanex.cleanrobot.ui.home;

import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.mivevo.log.RobotLog;

// 故障处理
class HomeWarnRunnable implements Runnable {
    final ActivityHome home;
    final int type;
    final int faultCode;

    HomeWarnRunnable(ActivityHome home, int type, int faultCode) {
        this.home = home;
        this.type = type;
        this.faultCode = faultCode;
    }

    @Override
    public void run() {
        RobotLog.info("ActivityHome", "handleWarn -> type : " + type + ", faultCode : " + faultCode);
        // The error layout is hidden on every call, even when the method returns early below.
        home.errorLayout.setVisibility(View.GONE);
        // While the edit layout is visible, only type 9 reports get past this point.
        if (home.editLayout.getVisibility() == View.VISIBLE && type != 9) {
            return;
        }
        // 清除编辑提示
        if (type == 9 && faultCode == 0) {
            // The tip is cleared only if it shows one of the two edit tips, so other tips stay.
            if (TextUtils.equals(home.warnTipText.getText(), home.getString(R.string.home_area_edit_tip)) || TextUtils.equals(home.warnTipText.getText(), home.getString(R.string.home_wall_edit_tip))) {
                home.warnTipText.setText("");
                home.warnLayout.setVisibility(View.GONE);
            }
            return;
        }
        // A zero code of any other type clears the warning and resets the check state and power
        // slider flag.
        if (faultCode == 0) {
            home.mPowerSeekEnabled = false;
            home.resetRobotCheckState();
            home.warnTipText.setText("");
            home.warnLayout.setVisibility(View.GONE);
            return;
        }
        // Types 0 and 1 both show fault info; a type not listed, such as 4, does nothing more.
        switch (type) {
            case 0:
                home.showFaultInfo(faultCode);
                break;
            case 1:
                home.showFaultInfo(faultCode);
                break;
            case 2:
                home.showWarnTip(faultCode);
                break;
            case 3:
                home.showWarnStatus(faultCode);
                break;
            case 9:
                home.showTipStatus(faultCode);
                break;
        }
    }
}
