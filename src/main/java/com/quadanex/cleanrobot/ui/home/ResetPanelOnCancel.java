/*
 * Runs when the map list dialog is cancelled. It returns the panel to the menu, closes the dialog
 * and ends edit mode, so the next time the list opens it starts out of edit mode.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

class ResetPanelOnCancel implements DialogInterface.OnCancelListener {
    final ActivityHome home;
    final LinearLayout menuLayout;
    final LinearLayout listLayout;

    ResetPanelOnCancel(ActivityHome home, LinearLayout menuLayout, LinearLayout listLayout) {
        this.home = home;
        this.menuLayout = menuLayout;
        this.listLayout = listLayout;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        menuLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        home.hideMapListDialog();

        home.mapListAdapter.setEditable(false);
        home.mapListAdapter.notifyDataSetChanged();
    }
}
