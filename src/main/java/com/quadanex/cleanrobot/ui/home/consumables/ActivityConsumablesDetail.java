/*
 * Shows one consumable received from the list screen and lets the user reset it on the device.
 * initData reads the ConsumablesInfo extra, closing the screen if it is missing. It then fills the
 * image, title, description, optional note and usage figures. Confirming the reset dialog lets
 * ResetConsumablesClickListener send the reset for the row's type. A 3517 reply with result 0
 * zeroes usage, sets 100 percent and posts ResetResultRunnable to redraw the figures.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConsumablesDetail extends BaseActivity {

    private String title;

    /**
     * Package-private because ResetConsumablesClickListener reads its type and the refresh called
     * by ResetResultRunnable reads its figures.
     */
    ConsumablesInfo consumablesInfo;

    private ImageView detailImage;
    private TextView workedText;
    private TextView remainingText;
    private TextView descriptionText;
    private TextView noteText;
    private Button buyNowButton;
    private Button resetButton;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_consumables_detail);
        setTitleById(R.string.setting_consumables);

        detailImage = findViewById(R.id.consumables_detail_image);
        workedText = findViewById(R.id.consumables_worked_text);
        remainingText = findViewById(R.id.consumables_remaining_text);
        descriptionText = findViewById(R.id.consumables_description_text);
        noteText = findViewById(R.id.consumables_note_text);
        buyNowButton = findViewById(R.id.consumables_buy_now_button);
        resetButton = findViewById(R.id.consumables_reset_button);

        Intent intent = getIntent();
        // Without an intent or the extra there is nothing to show, so the screen closes before any
        // content is filled in.
        if (intent == null) {
            finish();
            return;
        }
        consumablesInfo = (ConsumablesInfo) intent.getSerializableExtra("ConsumablesInfo");
        if (consumablesInfo == null) {
            finish();
            return;
        }

        title = consumablesInfo.getName();

        setTitleText(title);
        // The label joins the consumable name directly with the reset string, with nothing placed
        // between them.
        resetButton.setText(title + getString(R.string.consumables_reset));

        detailImage.setImageResource(consumablesInfo.getResId());

        descriptionText.setText(consumablesInfo.getDescription());

        String note = consumablesInfo.getNote();
        // A null or empty note hides the view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(note)) {
            noteText.setVisibility(View.GONE);
        } else {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(note);
        }

        refreshUsageViews();
    }

    @Override
    protected void initViews() {
        buyNowButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void handleNetJsonMessage(int nCmdID, String strJson) {
        super.handleNetJsonMessage(nCmdID, strJson);

        if (nCmdID == 3517) {
            dismissLoadingDialog();

            // On a non-zero result only the loading dialog goes away. The stored usage and the
            // shown figures stay as they were.
            if (response.getResult() == 0) {
                // The values are changed here and shown by ResetResultRunnable, which touches the
                // views on the UI thread.
                consumablesInfo.setUsageTime(0);
                consumablesInfo.setPercentage(100);
                runOnUiThread(new ResetResultRunnable(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.consumables_buy_now_button:
                Toast.makeText(context, getString(R.string.consumables_coming_soon), Toast.LENGTH_SHORT).show();
                break;
            case R.id.consumables_reset_button:
                showResetDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Package-private and final so ResetResultRunnable can call it. After a successful reset it
     * shows "0h" and "100%".
     */
    final void refreshUsageViews() {
        workedText.setText(consumablesInfo.getUsageTime() + "h");
        remainingText.setText(consumablesInfo.getPercentage() + "%");
    }

    private void showResetDialog() {
        RobotDialog alertDialog = new RobotDialog(this);
        alertDialog.build();
        alertDialog.setTitle(getString(R.string.consumables_reset_title, title));
        alertDialog.setMessage(getString(R.string.consumables_reset_summery, title));
        // Only the OK button sends the reset. Opening the dialog changes nothing on its own.
        alertDialog.setPositiveButton(getString(R.string.ok), new ResetConsumablesClickListener(this));
        alertDialog.setNegativeButton(getString(R.string.cancel), null);
        alertDialog.show();
    }

}
