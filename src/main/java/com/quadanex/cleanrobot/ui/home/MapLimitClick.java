/*
 * Opens the history map screen from the map list when fewer than five maps exist, and otherwise
 * shows the map limit toast.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.bean.CleanPlanInfo;

import java.util.List;

class MapLimitClick implements View.OnClickListener {
    final ActivityHome home;
    final LinearLayout menuLayout;
    final LinearLayout listLayout;

    MapLimitClick(ActivityHome home, LinearLayout menuLayout, LinearLayout listLayout) {
        this.home = home;
        this.menuLayout = menuLayout;
        this.listLayout = listLayout;
    }

    @Override
    public void onClick(View v) {
        List<CleanPlanInfo.MapInfo> maps = home.mapListAdapter.getMaps();
        // With 4 maps the history screen opens; with 5 or more, or a null list, only the toast
        // shows.
        if(maps != null && maps.size() < 5) {
            // Before leaving, the panel returns to the menu, edit mode ends and the list dialog
            // closes.
            menuLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);

            home.mapListAdapter.setEditable(false);
            home.mapListAdapter.notifyDataSetChanged();
            home.hideMapListDialog();
            home.startActivity(new Intent(home.context, ActivityHistoryMap.class));
        }else{
            ToastUtils.getInstance(home.context).show(home.getString(R.string.home_map_size_limit));
        }
    }
}
