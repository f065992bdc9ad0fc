/*
 * Confirms a custom room name typed into the rename dialog. The text is trimmed and rejected with
 * a toast if it is empty or longer than 32 bytes. Otherwise the dialog closes and the name is
 * applied to the map view and, through setRoomName, to the room.
 */
package com.quadanex.cleanrobot.ui.home;

import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.dialog.CustomRoomDialog;
import com.quadanex.cleanrobot.utils.ToastUtils;

class RenameClickListener implements View.OnClickListener {
    final ActivityCleanPlan plan;
    final CustomRoomDialog dialog;
    final byte roomId;

    RenameClickListener(ActivityCleanPlan activityCleanPlan, CustomRoomDialog customRoomDialog, byte roomId) {
        this.plan = activityCleanPlan;
        this.dialog = customRoomDialog;
        this.roomId = roomId;
    }

    @Override
    public void onClick(View v) {
        String roomName = this.dialog.getInputText().trim();
        if (TextUtils.isEmpty(roomName)) {
            ToastUtils.getInstance(this.plan.context).show(this.plan.getString(R.string.clean_plan_input_rename));
        } else if (roomName.getBytes().length > 32) {
            ToastUtils.getInstance(this.plan.context).show(this.plan.getString(R.string.name_length_limit));
        } else {
            this.dialog.dismiss();
            this.plan.robotMapApi.setRoomText(roomName);
            this.plan.setRoomName(roomName, this.roomId);
        }
    }
}
