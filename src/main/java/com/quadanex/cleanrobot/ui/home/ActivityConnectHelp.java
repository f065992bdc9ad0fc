/*
 * Shows a static connection help screen. initData sets only its layout and title, and onClick does
 * nothing.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConnectHelp extends BaseActivity {

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_connect_help);
        setTitleById(R.string.connect_help_title);
    }
}
