/*
 * Shows a help menu with two rows and opens the connection help screen for the row tapped. It
 * passes a "type" string that ActivityConfigHelp uses to pick its image. initData loads the layout
 * and looks up both rows. initViews then makes this activity their click listener, so initData
 * must run first or the fields are still null.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConfigGuide extends BaseActivity {

    private RelativeLayout jx37Layout;
    private RelativeLayout jx59Layout;

    /**
     * The type is sent under the "type" key and must match a case that ActivityConfigHelp switches
     * on, or no image is chosen there.
     */
    private void openHelp(String type) {
        Intent intent = new Intent(context, ActivityConfigHelp.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each row id maps to its own type string.
            case R.id.config_guide_jx59_layout:
                openHelp("JX59-");
                break;
            case R.id.config_guide_jx37_layout:
                openHelp("JX37-");
                break;
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_config_guide);
        setTitleById(R.string.device_connect_help);

        jx37Layout = findViewById(R.id.config_guide_jx37_layout);
        jx59Layout = findViewById(R.id.config_guide_jx59_layout);
    }

    @Override
    protected void initViews() {
        jx37Layout.setOnClickListener(this);
        jx59Layout.setOnClickListener(this);
    }
}
