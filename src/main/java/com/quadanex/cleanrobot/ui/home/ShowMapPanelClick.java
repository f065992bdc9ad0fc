/*
 * Enters map edit mode: the menu layout hides, the list layout shows, and the adapter is made
 * editable and redrawn. ResetPanelClick and ResetPanelOnCancel undo it.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.LinearLayout;

class ShowMapPanelClick implements View.OnClickListener {
    final ActivityHome home;
    final LinearLayout menuLayout;
    final LinearLayout listLayout;

    ShowMapPanelClick(ActivityHome home, LinearLayout menuLayout, LinearLayout listLayout) {
        this.home = home;
        this.menuLayout = menuLayout;
        this.listLayout = listLayout;
    }

    @Override
    public void onClick(View v) {
        menuLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

        home.mapListAdapter.setEditable(true);
        home.mapListAdapter.notifyDataSetChanged();
    }
}
