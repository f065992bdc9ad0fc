/*
 * Restores the home screen when the room clean dialog is cancelled. It turns off the room list's
 * edit mode, shows the map layout, hides the plan layout and then calls
 * runOnUiDismissRoomCleanDialog, the same steps the add-plan listener takes before opening its
 * screen.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 弹窗取消时回到MapMode, 并退出Edit状态
 */
class MapDialogCancelListener implements DialogInterface.OnCancelListener {
    final ActivityHome activity;
    final LinearLayout mapLayout;
    final LinearLayout planLayout;

    MapDialogCancelListener(ActivityHome activity, LinearLayout mapLayout, LinearLayout planLayout) {
        this.activity = activity;
        this.mapLayout = mapLayout;
        this.planLayout = planLayout;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.roomListAdapter.setEditable(false);
        this.mapLayout.setVisibility(View.VISIBLE);
        this.planLayout.setVisibility(View.GONE);
        this.activity.runOnUiDismissRoomCleanDialog();
    }
}
