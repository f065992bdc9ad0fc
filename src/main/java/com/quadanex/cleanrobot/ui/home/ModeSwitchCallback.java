/*
 * Called when a map is deleted from the editable map list. The panel returns to the menu, edit
 * mode ends and the list dialog closes, and then the delete-map dialog opens for that map head id.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.adapter.EditableMapListAdapter.OnMapDeleteListener;

class ModeSwitchCallback implements OnMapDeleteListener {
    final ActivityHome home;
    final LinearLayout menuLayout;

    final LinearLayout listLayout;

    ModeSwitchCallback(ActivityHome home, LinearLayout menuLayout, LinearLayout listLayout) {
        this.home = home;
        this.menuLayout = menuLayout;
        this.listLayout = listLayout;
    }

    @Override
    public void onDelete(int mapHeadId) {
        menuLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        home.mapListAdapter.setEditable(false);
        home.mapListAdapter.notifyDataSetChanged();
        home.hideMapListDialog();

        home.showDeleteMapDialog(mapHeadId);
    }
}
