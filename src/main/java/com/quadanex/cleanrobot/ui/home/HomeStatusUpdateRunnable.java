/*
 * Applies one status callback to the home screen: stores the charge status, reacts to a changed
 * work status, refreshes battery and power/water views, and formats the counters.
 */
package com.quadanex.cleanrobot.ui.home;

import com.quadanex.cleanrobot.bean.ModeInfo;
import com.mivevo.log.RobotLog;

import java.text.DecimalFormat;
import java.text.MessageFormat;

// 刷新状态变换回调
class HomeStatusUpdateRunnable implements Runnable {
    final ActivityHome home;
    final int mode;
    final int workMode;
    final int areaValue;
    final int cleanArea;
    final int cleanTime;
    final int enableFlag;
    final int percent;
    final double progress;

    HomeStatusUpdateRunnable(ActivityHome home, int mode, int workMode, int areaInfo, int mapWorkArea, int cleanTime, int enableFlag, int cleanPercent, double ratio) {
        this.home = home;
        this.mode = mode;
        this.workMode = workMode;
        this.areaValue = areaInfo;
        this.cleanArea = mapWorkArea;
        this.cleanTime = cleanTime;
        this.enableFlag = enableFlag;
        this.percent = cleanPercent;
        this.progress = ratio;
    }

    @Override
    public void run() {
        home.mChargeStatus = mode;
        // 当前状态与回调状态不一致时更新状态
        RobotLog.info("ActivityHome", "refreshStatus -> mCurrentWorkStatus : " + home.currentWorkStatus + ", workMode : " + workMode +
                ", mCurrentMode : " + home.currentMode);
        // Only a changed work status triggers the change handlers, so repeated identical reports
        // do not re-run them.
        if (home.currentWorkStatus != workMode) {
            home.currentWorkStatus = workMode;
            home.onWorkStatusChanged(workMode);
            home.updateWorkStatusView(workMode);
        }
        home.showBatteryStatus(mode, areaValue, workMode);
        home.updatePowerWaterMode(cleanArea, cleanTime);
        // modeIndexMap must hold an entry for 5; a missing entry makes the lookup throw.
        ModeInfo info = home.modeList.get(home.modeIndexMap.get(5));
        // Any positive flag enables that mode entry; zero or negative disables it.
        info.setEnable(enableFlag > 0);
        // Pads to two digits, so percent 7 shows "07".
        home.timeText.setText(String.format("%02d", percent));
        DecimalFormat df = new DecimalFormat("#.0");
        // Example: progress 1234.0 gives 12.34, formatted "12.3"; progress 50.0 gives 0.5, which
        // "#.0" formats as ".5".
        String format = df.format(progress * 0.01);
        if (progress < 95.0) {
            // Below 95 the leading 0 is added, turning ".5" into "0.5".
            home.areaNumText.setText(MessageFormat.format("0{0}", format));
        } else {
            home.areaNumText.setText(format);
        }
    }
}
