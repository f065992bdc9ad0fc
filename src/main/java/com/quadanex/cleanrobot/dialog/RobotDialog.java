/*
 * Builder-style wrapper around a Dialog with an optional title, message, text input and two
 * buttons. Call build() before any setter, because each setter works on the views build()
 * inflates. The setters return this so calls can be chained, and setting a title, message, hint,
 * text or negative button makes that part visible. Clicks go through
 * DismissAndForwardClickListener or ConditionalDismissClickListener, which read this class's
 * package-visible activity and dialog fields.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.RegexUtils;

public class RobotDialog {
    /**
     * Package-visible so the click listeners can check whether the activity is finishing.
     */
    Activity activity;
    Dialog dialog;
    private LinearLayout rootLayout;
    private TextView titleView;
    private LinearLayout messageLayout;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private EditText inputEdit;
    /**
     * Besides setting back-button behavior, false makes show() require the activity to be on top.
     */
    private boolean cancelable = true;

    public RobotDialog(Activity activity) {
        this.activity = activity;
    }

    public RobotDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Touches the Dialog, so this must come after build().
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public RobotDialog setHint(String hint) {
        // The input field shows as soon as a hint or text is set.
        this.inputEdit.setVisibility(View.VISIBLE);
        this.inputEdit.setHint(hint);
        return this;
    }

    public RobotDialog setInputText(String text) {
        this.inputEdit.setVisibility(View.VISIBLE);
        this.inputEdit.setText(text);
        if (!TextUtils.isEmpty(text)) {
            // Puts the cursor at the end, e.g. "Room1" places it at 5; skipped when the text is
            // null or empty.
            this.inputEdit.setSelection(text.length());
        }
        return this;
    }

    public RobotDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeButton.setText(text);
        // The negative button always dismisses before calling listener, and listener may be null.
        this.negativeButton.setOnClickListener(new DismissAndForwardClickListener(this, listener));
        return this;
    }

    public RobotDialog setPositiveButton(String text, View.OnClickListener listener) {
        // Same as setPositiveButtonWithDismiss with dismissDialog true.
        setPositiveButtonWithDismiss(text, listener, true);
        return this;
    }

    /**
     * With dismissDialog false the dialog stays open after the click, e.g. so input can be checked
     * first and the dialog closed later with dismiss().
     */
    public RobotDialog setPositiveButtonWithDismiss(String text, View.OnClickListener listener, boolean dismissDialog) {
        this.positiveButton.setText(text);
        this.positiveButton.setOnClickListener(new ConditionalDismissClickListener(this, dismissDialog, listener));
        return this;
    }

    public RobotDialog setMessage(String message) {
        this.messageLayout.setVisibility(View.VISIBLE);
        this.messageView.setText(message);
        return this;
    }

    public RobotDialog setTitle(String title) {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(title);
        return this;
    }

    public RobotDialog setMaxLength(int length) {
        // Replaces any filters already on the field; a length of 20 stops typing after 20
        // characters.
        InputFilter[] array = {new InputFilter.LengthFilter(length)};
        this.inputEdit.setFilters(array);
        return this;
    }

    public void show() {
        // Does nothing while the activity is finishing.
        if (this.activity != null && !this.activity.isFinishing()) {
            // The on-top check applies only to dialogs that are not cancelable.
            if (!this.cancelable) {
                // From API 28 on, only show while the owning activity is on top
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !RegexUtils.isActivityOnTop(this.activity.getClass().getSimpleName(), this.activity)) {
                    return;
                }
            }

            this.dialog.show();
        }
    }

    /**
     * Creates the views and the Dialog that every other method uses. The width comes from the
     * dialog_width dimension and the height wraps the content.
     */
    public RobotDialog build() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_robot, null);
        this.rootLayout = layout.findViewById(R.id.layout_bg);
        this.titleView = layout.findViewById(R.id.dialog_text_title);
        this.messageLayout = layout.findViewById(R.id.dialog_text_message_layout);
        this.messageView = layout.findViewById(R.id.dialog_text_message);
        this.negativeButton = layout.findViewById(R.id.dialog_negative_button);
        this.positiveButton = layout.findViewById(R.id.dialog_positive_button);
        this.inputEdit = layout.findViewById(R.id.dialog_edit_text);
        this.dialog = new Dialog(activity, R.style.AlertDialogStyle);
        this.dialog.setContentView(layout);
        int dialogWidth = this.activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public String getInputText() {
        // Trimmed, so "  Bedroom  " comes back as "Bedroom".
        String text = this.inputEdit.getText().toString().trim();
        return text;
    }

    public boolean isShowing() {
        // Needs build() first, since the Dialog is created there.
        return this.dialog.isShowing();
    }

    public void dismiss() {
        // Skipped while the activity is finishing, the same guard the click listeners use.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.dialog.dismiss();
        }
    }

    public RobotDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dialog.setOnDismissListener(listener);
        return this;
    }
}
