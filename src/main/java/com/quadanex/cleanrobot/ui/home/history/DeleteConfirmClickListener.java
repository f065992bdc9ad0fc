/*
 * Handles the OK button of the delete dialog: it takes the page on screen as the record to delete
 * and sends native request 3006 with "0" and that record's task id. The record stays on screen
 * until ActivityHistoryDetail gets a reply with result 0.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Activity;
import android.view.View;

import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;

class DeleteConfirmClickListener implements View.OnClickListener {

    private final ActivityHistoryDetail detail;

    DeleteConfirmClickListener(ActivityHistoryDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // The page is read from the pager at click time so that deleteCurrentInfo later removes
        // the page that was visible.
        detail.currentIndex = detail.viewPager.getCurrentItem();
        detail.currentInfo = detail.infoList.get(detail.currentIndex);
        RobotLog.debug("ActivityHistoryDetail", "delete taskId : " + detail.currentInfo.getTaskId());
        ArrayList paramBuffer = NativeCallManager.getInstance().getParamBuffer();
        paramBuffer.add("0");
        paramBuffer.add(""+(int)detail.currentInfo.getTaskId());
        // 3006: delete clean record request
        NativeCallManager.getInstance().invokeNative(detail,
                3006, paramBuffer);

        // RESULT_OK is set as soon as the request is sent, before any reply arrives.
        detail.setResult(Activity.RESULT_OK);
    }
}
