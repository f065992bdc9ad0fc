/*
 * Forwards a tap on the title bar's back image to the activity's onBackPressed.
 */
package com.quadanex.cleanrobot.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
