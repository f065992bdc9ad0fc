/*
 * Shows one device fault, chosen by the int extra "faultCode", as an image, a title and a detail
 * text, and closes when the OK button is pressed. showFault maps each known code to its drawable
 * and strings. Some codes share an entry (502 with 518, 513 with 514), and several use the generic
 * device icon. For codes 525 and 526 the OK button instead sends a consumable reset through
 * NativeCaller behind a loading dialog. The screen then closes when command 3517 arrives in
 * handleNetJsonMessage.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityError extends BaseActivity {

    private ImageView image;
    private TextView titleText;
    private TextView detailText;
    private Button okButton;

    /**
     * Code read from the intent in initData. onClick checks it again to choose between closing and
     * sending a reset.
     */
    private int faultCode;

    /**
     * The locals start as empty strings and resource id 0. Case 516 passes these on unchanged, so
     * the image and both texts are replaced by empty values. Example: 518 falls through to the 502
     * entry and shows error_502 with the shared 502/518 strings.
     */
    private void showFault(int faultCode) {
        String title = "";
        String detailed = "";
        int img_id = 0;

        switch (faultCode) {
            case 500:
                img_id = R.drawable.error_500;
                title = getString(R.string.fault_title_500);
                detailed = getString(R.string.fault_detailed_500);
                break;

            case 501:
                img_id = R.drawable.error_501;
                title = getString(R.string.fault_title_501);
                detailed = getString(R.string.fault_detailed_501);
                break;

            case 502:
            case 518:
                img_id = R.drawable.error_502;
                title = getString(R.string.fault_title_502_518);
                detailed = getString(R.string.fault_detailed_502_518);
                break;

            case 503:
                img_id = R.drawable.error_503;
                title = getString(R.string.fault_title_503);
                detailed = getString(R.string.fault_detailed_503);
                break;

            case 504:
                img_id = R.drawable.error_504;
                title = getString(R.string.fault_title_504);
                detailed = getString(R.string.fault_detailed_504);
                break;

            case 505:
                img_id = R.drawable.icon_device;
                title = getString(R.string.fault_title_505);
                detailed = getString(R.string.fault_detailed_505);
                break;

            case 506: {
                img_id = R.drawable.icon_device;
                title = getString(R.string.fault_title_506);
                detailed = getString(R.string.fault_detailed_506);
            }
            break;

            case 515: {
                img_id = R.drawable.icon_device;
                title = getString(R.string.fault_title_515);
                detailed = getString(R.string.fault_detailed_515);
            }
            break;

            // Shown without image and text
            case 516:
                break;

            case 508:
                img_id = R.drawable.error_508;
                title = getString(R.string.fault_title_508);
                detailed = getString(R.string.fault_detailed_508);
                break;

            case 509:
                img_id = R.drawable.error_509;
                title = getString(R.string.fault_title_509);
                detailed = getString(R.string.fault_detailed_509);
                break;

            case 510:
                img_id = R.drawable.error_510;
                title = getString(R.string.fault_title_510);
                detailed = getString(R.string.fault_detailed_510);
                break;

            case 513:
            case 514:
                img_id = R.drawable.error_513;
                title = getString(R.string.fault_title_513_514);
                detailed = getString(R.string.fault_detailed_513_514);
                break;

            case 519:
                img_id = R.drawable.error_519;
                title = getString(R.string.fault_title_519);
                detailed = getString(R.string.fault_detailed_519);
                break;

            case 520:
                img_id = R.drawable.error_520;
                title = getString(R.string.fault_title_520);
                detailed = getString(R.string.fault_detailed_520);
                break;

            case 521: {
                img_id = R.drawable.icon_device;
                title = getString(R.string.fault_title_521);
                detailed = getString(R.string.fault_detailed_521);
            }
            break;

            case 522: {
                img_id = R.drawable.icon_device;
                title = getString(R.string.fault_title_522);
                detailed = getString(R.string.fault_detailed_522);
            }
            break;

            case 523: {
                img_id = R.drawable.icon_device;
                title = getString(R.string.fault_title_523);
                detailed = getString(R.string.fault_detailed_523);
            }
            break;

            case 525:
                img_id = R.drawable.error_525;
                title = getString(R.string.fault_title_525);
                detailed = getString(R.string.fault_detailed_525);
                break;
            case 526:
                img_id = R.drawable.error_526;
                title = getString(R.string.fault_title_526);
                detailed = getString(R.string.fault_detailed_526);
                break;
            // A code without a case, such as 507 or 524, returns before any view is touched, so
            // the layout's own content stays on screen and the OK button just closes.
            default:
                return;
        }
        image.setImageResource(img_id);
        titleText.setText(title);
        detailText.setText(detailed);
    }

    @Override
    public void handleNetJsonMessage(int cmd, String json) {
        super.handleNetJsonMessage(cmd, json);
        if (cmd == 3517) {
            dismissLoadingDialog();

            // The finish is posted through runOnUiThread so it runs on the main thread, whichever
            // thread delivered the message.
            runOnUiThread(new FinishActivityTask(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_ok_button: {
                // 525 sends DeviceResetConsumables(11) and 526 sends DeviceResetConsumables(12).
                // Both keep the screen open until the reply, while every other code closes at
                // once.
                if (faultCode == 525) {
                    showLoadingDialogWithTimeout();
                    NativeCaller.DeviceResetConsumables(11);
                } else if (faultCode == 526) {
                    showLoadingDialogWithTimeout();
                    NativeCaller.DeviceResetConsumables(12);
                } else {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_error);
        setTitleById(R.string.fault_title);

        image = findViewById(R.id.error_image);
        titleText = findViewById(R.id.error_title_text);
        detailText = findViewById(R.id.error_detailed_text);
        okButton = findViewById(R.id.error_ok_button);

        // A missing intent, or a missing extra that getIntExtra turns into its default -1, closes
        // the screen before showFault runs.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        } else {
            faultCode = intent.getIntExtra("faultCode", -1);
            if (faultCode == -1) {
                finish();
                return;
            }
        }

        showFault(faultCode);
    }

    @Override
    protected void initViews() {
        // The button is bound here, and it relies on initData having already found it.
        okButton.setOnClickListener(this);
    }
}
