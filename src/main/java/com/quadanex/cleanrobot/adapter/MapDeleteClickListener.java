/*
 * Handles a tap on a map row's delete icon: it calls the adapter's deleteMap with the position
 * captured at bind time, which turns it into a map head id.
 */
package com.quadanex.cleanrobot.adapter;

import android.view.View;

class MapDeleteClickListener implements View.OnClickListener {
    final EditableMapListAdapter adapter;
    final int position;

    MapDeleteClickListener(EditableMapListAdapter editableMapListAdapter, int position) {
        adapter = editableMapListAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.deleteMap(position);
    }
}
