package com.quadanex.cleanrobot.adapter;

import android.view.View;

class MapDeleteClickListener implements View.OnClickListener {
    final MapListAdapter2 adapter;
    final int position;

    MapDeleteClickListener(MapListAdapter2 mapListAdapter2, int position) {
        adapter = mapListAdapter2;
        this.position = position;
    }

    /**
     * Passes the bound position, and the adapter turns it into a map head id.
     */
    public void onClick(View view) {
        adapter.deleteMap(position);
    }
}
