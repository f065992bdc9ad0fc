/*
 * Network setup tip screen. The user must tap the check row, which marks the box and enables the
 * next button, before going on to ActivityWifiConfig. The connect_mode read from the intent goes
 * to that screen unchanged. initData binds the views and reads the mode. initViews then attaches
 * this activity as the click listener for the row and the button, so the calls must come in that
 * order.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConfigTip extends BaseActivity {

    private Button nextButton;
    private ImageView checkImage;
    private RelativeLayout checkLayout;
    private TextView lightText;
    private Thread thread;

    /**
     * Connection mode passed between setup screens. ActivityConnectError sends 0 or 1, and 0 is
     * also the value used when the extra is missing.
     */
    private int connectMode = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.config_check_layout:
                // A second tap keeps the box checked, since this screen has no path back to
                // unchecked.
                checkImage.setImageResource(R.drawable.icon_check);
                nextButton.setEnabled(true);
                break;
            case R.id.config_next_button:
                // The mode that arrived here goes on, so the Wi-Fi screen gets the same choice
                // that the error screen made.
                Intent intent = new Intent(this, ActivityWifiConfig.class);
                intent.putExtra("connect_mode", connectMode);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupts the helper thread if one was set and drops the reference before the base
        // class finishes tearing down.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_config_tip);
        setTitleById(R.string.device_config_network);

        checkImage = findViewById(R.id.config_check_image);
        checkLayout = findViewById(R.id.config_check_layout);
        nextButton = findViewById(R.id.config_next_button);
        lightText = findViewById(R.id.config_light_text);

        Intent intent = getIntent();
        if(intent != null) {
            connectMode = intent.getIntExtra("connect_mode", 0);
        }
    }

    @Override
    protected void initViews() {
        nextButton.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
    }
}
