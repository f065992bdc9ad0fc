/*
 * Builds a dialog with a rename text field and two buttons. build() must run first, since show,
 * dismiss, getInputText and setPositiveClickListener all use the views it creates. The negative
 * button closes the dialog. The positive button only forwards to the caller, so the caller can
 * read getInputText() and close the dialog with dismiss().
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.RegexUtils;

public class CustomRoomDialog {
    private Activity activity;
    private Dialog dialog;
    private RelativeLayout rootLayout;
    private Button negativeButton;
    private Button positiveButton;
    private EditText nameInput;
    /**
     * Because this starts as true, show() skips the activity-on-top check.
     */
    private boolean strictShowCheck=true;

    public CustomRoomDialog(Activity activity) {
        this.activity = activity;
    }

    public CustomRoomDialog build() {
        // Inflated with no parent, so the root width is set in code from the dialog_width
        // dimension below.
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_room, null);
        this.rootLayout = layout.findViewById(R.id.dialog_custom_layout);
        this.negativeButton = layout.findViewById(R.id.dialog_negative_button);
        this.positiveButton = layout.findViewById(R.id.dialog_positive_button);
        this.nameInput = layout.findViewById(R.id.dialog_custom_rename_edit);
        this.dialog = new Dialog(activity, R.style.AlertDialogStyle);
        this.dialog.setContentView(layout);
        this.negativeButton.setOnClickListener(new DismissClickListener(this));
        int dialogWidth = this.activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void dismiss() {
        // Skipped while the activity is finishing, so a dialog tied to a dying window is not
        // touched.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.dialog.dismiss();
        }
    }

    public String getInputText() {
        // Leading and trailing spaces are removed, so "  Kitchen " comes back as "Kitchen" and
        // input made only of spaces comes back as "".
        String text = this.nameInput.getText().toString().trim();
        return text;
    }

    public void show() {
        if (this.activity != null && !this.activity.isFinishing()) {
            if (!this.strictShowCheck) {
                // From API 28 on, only show while the owning activity is on top
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !RegexUtils.isActivityOnTop(this.activity.getClass().getSimpleName(), this.activity)) {
                    return;
                }
            }
            this.dialog.show();
        }
    }

    public CustomRoomDialog setPositiveClickListener(View.OnClickListener listener) {
        // This does not dismiss the dialog; the caller decides when to close it.
        this.positiveButton.setOnClickListener(new ForwardClickListener(this, listener));
        return this;
    }
}
