/*
 * Opens ActivityHelpDetail for a tapped help row and passes the row's adapter position, not its
 * row id, as the "helpId" extra; tapping the third row sends helpId 2.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HelpItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityHelp activity;

    HelpItemClickListener(ActivityHelp help) {
        activity = help;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(activity, ActivityHelpDetail.class);
        intent.putExtra("helpId", i);
        activity.startActivity(intent);
    }
}
