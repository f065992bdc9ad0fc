/*
 * Connection failure screen with a retry button and a text link whose labels depend on the
 * incoming connect_mode. Both lead back to ActivityConfigTip with mode 0 or 1. initData sets the
 * labels from the mode. onClick later reads those labels back to decide which mode to send, so the
 * strings used in both places must match.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConnectError extends BaseActivity {

    private Button tryButton;
    private TextView manuallyText;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing ActivityConfigTip in the task
     * are cleared. Going back therefore does not stack another setup screen on top of them.
     */
    private void openConfigTip(int connect_mode) {
        Intent intent = new Intent(context, ActivityConfigTip.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("connect_mode", connect_mode);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_config_wifi_try_button:
                // The mode comes from the button's current text. Launched with mode 1, the button
                // reads the "manually again" string and sends 1 again. Otherwise it sends 0.
                if(TextUtils.equals(tryButton.getText(), getString(R.string.device_connect_manually_again))) {
                    openConfigTip(1);
                } else {
                    openConfigTip(0);
                }
                break;
            case R.id.device_connect_manually_text:
                // The link switches modes. Launched with mode 0, it reads "manually" and sends 1.
                // Launched with mode 1, it reads "automatically" and sends 0.
                if(TextUtils.equals(manuallyText.getText(), getString(R.string.device_connect_manually))) {
                    openConfigTip(1);
                } else {
                    openConfigTip(0);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_connect_error);
        setTitleText(getResources().getString(R.string.device_connect_error));

        tryButton = findViewById(R.id.device_config_wifi_try_button);
        manuallyText = findViewById(R.id.device_connect_manually_text);

        Intent intent = getIntent();
        // Without an intent the labels keep their layout text, and onClick compares against that
        // text.
        if(intent == null) return;

        int connectMode = intent.getIntExtra("connect_mode", 0);
        // Only 0, or a missing extra, counts as automatic. Any other value takes the manual
        // labels.
        if(connectMode == 0) {
            tryButton.setText(getString(R.string.device_config_wifi_try));
            manuallyText.setText(getString(R.string.device_connect_manually));
        } else {
            tryButton.setText(getString(R.string.device_connect_manually_again));
            manuallyText.setText(getString(R.string.device_connect_automatically));
        }
    }

    @Override
    protected void initViews() {
        tryButton.setOnClickListener(this);
        manuallyText.setOnClickListener(this);
    }
}
