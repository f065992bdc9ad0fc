/*
 * Click handler that closes the home screen's map list dialog and then opens the history map
 * screen.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;

class OpenHistoryMapClick implements View.OnClickListener {
    final ActivityHome home;

    OpenHistoryMapClick(ActivityHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.hideMapListDialog();
        home.startActivity(new Intent(home.context, ActivityHistoryMap.class));
    }
}
