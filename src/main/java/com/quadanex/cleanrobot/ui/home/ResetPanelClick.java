/*
 * Leaves map edit mode: the menu layout shows, the list layout hides, and the adapter is made
 * non-editable and redrawn. It reverses ShowMapPanelClick.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.LinearLayout;

class ResetPanelClick implements View.OnClickListener {
    final ActivityHome home;
    final LinearLayout menuLayout;
    final LinearLayout listLayout;

    ResetPanelClick(ActivityHome home, LinearLayout menuLayout, LinearLayout listLayout) {
        this.home = home;
        this.menuLayout = menuLayout;
        this.listLayout = listLayout;
    }

    @Override
    public void onClick(View view) {
        menuLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        home.mapListAdapter.setEditable(false);
        home.mapListAdapter.notifyDataSetChanged();
    }
}
