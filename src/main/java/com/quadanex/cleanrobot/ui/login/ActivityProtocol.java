/*
 * Shows the user protocol layout with its title taken from login_user_protocol; clicks do nothing.
 */
package com.quadanex.cleanrobot.ui.login;

import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityProtocol extends BaseActivity {

    @Override
    protected void initData() {
        setContentView(R.layout.activity_protocol);
        setTitleById(R.string.login_user_protocol);
    }

    @Override
    public void onClick(View v) {

    }
}
