/*
 * A password change form with original, new and confirm fields, all masked at start. The eye icons
 * toggle masking on the new and confirm fields only. Save checks that every trimmed field has at
 * least 6 characters and that confirm equals new. It then sends native request 2005 with the new
 * and old passwords. onMessage routes the reply: result 10003 runs PasswordErrorRunnable and
 * success on 2005 runs PasswordUpdateSuccessRunnable, both on the UI thread. Errors appear as a
 * single red TextView in errorLayout, replacing any earlier one.
 */
package com.quadanex.cleanrobot.ui.user;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;

/**
 * 修改密码
 */

public class ActivityChangePassword extends BaseActivity {
    private EditText originalPasswordEdit;
    /**
     * Package-visible, unlike the other two fields, so classes in this package can read it.
     */
    EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private ImageView newPasswordEyeImage;
    private ImageView confirmPasswordEyeImage;

    private RelativeLayout errorLayout;
    private TextView saveText;

    /**
     * Both flags start true while all fields start masked. So the first tap takes the else branch,
     * reveals the text and flips the flag to false. After that, true means the field is currently
     * masked and the next tap reveals it.
     */
    private boolean newPasswordVisible = true;
    private boolean confirmPasswordVisible = true;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_change_password);
        setTitleById(R.string.login_change_password);

        originalPasswordEdit = findViewById(R.id.change_password_original_password_edit);
        newPasswordEdit = findViewById(R.id.change_password_new_password_edit);
        confirmPasswordEdit = findViewById(R.id.change_password_confirm_edit);
        newPasswordEyeImage = findViewById(R.id.change_password_eye_image);
        confirmPasswordEyeImage = findViewById(R.id.change_password_confirm_eye_image);
        errorLayout = findViewById(R.id.change_password_error_layout);
        saveText = findViewById(R.id.change_password_save_text);

        originalPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());  //隐藏密码
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void initViews() {
        newPasswordEyeImage.setOnClickListener(this);
        confirmPasswordEyeImage.setOnClickListener(this);
        saveText.setOnClickListener(this);
        saveText.setEnabled(true);

        // One watcher instance is shared by all three fields.
        PasswordTextWatcher textWatcher = new PasswordTextWatcher(this);
        newPasswordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
        originalPasswordEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        confirmPasswordEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_eye_image:
                if (!newPasswordVisible) {
                    newPasswordEyeImage.setImageResource(R.drawable.icon_hide_psw);
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    newPasswordEyeImage.setImageResource(R.drawable.icon_show_psw);
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation is
                // switched.
                newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
                newPasswordVisible = !newPasswordVisible;
                break;
            case R.id.change_password_confirm_eye_image:
                if (!confirmPasswordVisible) {
                    confirmPasswordEyeImage.setImageResource(R.drawable.icon_hide_psw);
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    confirmPasswordEyeImage.setImageResource(R.drawable.icon_show_psw);
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().length());
                confirmPasswordVisible = !confirmPasswordVisible;
                break;

            case R.id.change_password_save_text:
                submitPasswordChange();
                break;
        }
    }

    private void submitPasswordChange() {
        // Lengths are taken after trim. For example, " abc12 " trims to "abc12", which has 5
        // characters and shows the length error even though the raw text is longer. The original
        // password is held to the same rule.
        if (originalPasswordEdit.getText().toString().trim().length() < 6 || newPasswordEdit.getText().toString().trim().length() < 6 || confirmPasswordEdit.getText().toString().trim().length() < 6) {
            showErrorTip(getResources().getString(R.string.login_password_length));
            return;
        }

        // Compares trimmed text, so "secret1 " and "secret1" count as equal.
        if (!TextUtils.equals(confirmPasswordEdit.getText().toString().trim(), newPasswordEdit.getText().toString().trim())) {
            showErrorTip(getResources().getString(R.string.login_new_password_error));
            return;
        }

        // The parameter order is new password, then old, as UserChangePassword declares. The new
        // one is read from the confirm field, which is equal after the check above. The request
        // id 2005 is matched in onMessage.
        ArrayList<String> params = NativeCallManager.getInstance().getParamBuffer();
        params.add(confirmPasswordEdit.getText().toString().trim());
        params.add(originalPasswordEdit.getText().toString().trim());
        // 2005 also selects the success branch in onMessage.
        NativeCallManager.getInstance().invokeNative(this, 2005, params);
    }

    final void clearErrorTip() {
        removeErrorViews();
    }

    private void removeErrorViews() {
        // Clears only when there is something to remove; errorLayout may be null here.
        if (errorLayout != null && errorLayout.getChildCount() > 0) {
            errorLayout.removeAllViews();
        }
    }

    /**
     * 显示错误提示
     */
    void showErrorTip(String errors) {
        // Removes any earlier tip before adding the new one, so at most one tip is shown. If
        // errorLayout is null, addView throws and the catch logs the exception.
        try {
            if (errorLayout != null && errorLayout.getChildCount() > 0) {
                errorLayout.removeAllViews();
            }
            TextView tipText = new TextView(this);
            tipText.setText(errors);
            tipText.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            errorLayout.addView(tipText, 0, params);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityChangePassword", "showErrorTip Exception", e);
        }
    }

    @Override
    public void onMessage(int sequenceId, int errno, String errmsg, byte[] data, int length) {
        super.onMessage(sequenceId, errno, errmsg, data, length);

        // response is read only after super.onMessage; a null one ends handling.
        if (null == response) {
            return;
        }

        // Any non-zero result ends handling here, and only 10003 gets a UI callback. So by the
        // time the switch runs, the result is always 0.
        if (response.getResult() != 0) {
            if (response.getResult() == 10003) {
                // runOnUiThread posts the runnable to the main thread, or runs it immediately if
                // this is already the main thread.
                runOnUiThread(new PasswordErrorRunnable(this));
            }
            return;
        }

        // Only sequence 2005 is handled; replies for other sequences are ignored.
        switch (sequenceId) {
            // 修改密码
            case 2005:
                if (response.getResult() == 0) {
                    runOnUiThread(new PasswordUpdateSuccessRunnable(this));
                }
                break;

        }
    }

}
