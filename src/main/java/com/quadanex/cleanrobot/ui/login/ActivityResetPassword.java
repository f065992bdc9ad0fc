/*
 * Final step of password recovery: the user types a new password twice, and the screen sends it to
 * the native layer along with the account and verification code it was started with. The text
 * watcher and focus listeners in this package call back into updateCompleteButton, clearErrorTip
 * and showErrorTip, so those members are package-visible. A reply with a nonzero result is handed
 * to ResetErrorTask, which turns the code into a tip. A zero result for command 2006 runs
 * ResetSuccessTask, which clears user data and opens the dialog that leads to login.
 */
package com.quadanex.cleanrobot.ui.login;

import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;

public class ActivityResetPassword extends BaseActivity {

    /**
     * Enabled only while both fields hold at least six trimmed characters; a click on it submits
     * the reset.
     */
    private TextView completeButton;
    /**
     * Left package-visible so ResetPasswordFocusListener can read it; passwordAgainEdit below is
     * read the same way by ResetPasswordAgainFocusListener.
     */
    EditText passwordEdit;
    EditText passwordAgainEdit;
    private ImageView passwordEyeView;
    private ImageView passwordAgainEyeView;
    /**
     * Each eye tap reads this flag to choose masked or plain text, then inverts it.
     */
    private boolean passwordVisible = true;
    private boolean passwordAgainVisible = true;
    private RelativeLayout errorTipLayout;
    private String account;
    private String verifyCode;

    /**
     * Built on the first success and reused after that; dismissed and set to null in onDestroy.
     */
    private RobotDialog successDialog;

    /**
     * Looks up every view that initViews later wires up, so initViews would fail on null views if
     * it ran before this.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_reset_password);
        setTitleById(R.string.login_reset_password);
        completeButton = findViewById(R.id.reset_complete_text);
        passwordEdit = findViewById(R.id.reset_password_edit);
        passwordAgainEdit = findViewById(R.id.reset_password_again_edit);
        passwordEyeView = findViewById(R.id.reset_password_eye_image);
        passwordAgainEyeView = findViewById(R.id.reset_password_again_eye_image);
        errorTipLayout = findViewById(R.id.reset_error_tip_layout);
        // 密码，密码确认隐藏
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // getStringExtra returns null when an extra is absent, and submitReset passes such a null
        // on unchanged.
        account = getIntent().getStringExtra("account");
        verifyCode = getIntent().getStringExtra("code");
    }

    /**
     * One watcher instance serves both fields, so an edit in either one clears the tip and
     * rechecks the button.
     */
    @Override
    protected void initViews() {
        completeButton.setOnClickListener(this);
        passwordEyeView.setOnClickListener(this);
        passwordAgainEyeView.setOnClickListener(this);
        ResetPasswordTextWatcher textWatcher = new ResetPasswordTextWatcher(this);
        passwordEdit.addTextChangedListener(textWatcher);
        passwordAgainEdit.addTextChangedListener(textWatcher);
        passwordEdit.setOnFocusChangeListener(new ResetPasswordFocusListener(this));
        passwordAgainEdit.setOnFocusChangeListener(new ResetPasswordAgainFocusListener(this));
    }

    /**
     * The button is disabled first and re-enabled only after both checks pass, so any early return
     * leaves it disabled. Example: "abcde" (5 chars) returns at the first check, while "  abcdef "
     * trims to 6 and passes if the confirmation also has 6 or more. Equality is checked in
     * submitReset, not here.
     */
    final void updateCompleteButton() {
        completeButton.setEnabled(false);
        completeButton.setTextColor(getResources().getColor(R.color.text_gray));
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return;
        }
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passwordAgain) || passwordAgain.length() < 6) {
            return;
        }
        completeButton.setEnabled(true);
        completeButton.setTextColor(getResources().getColor(R.color.white));
    }

    // 切换密码的显示和隐藏
    private void togglePasswordVisible() {
        // A false flag masks the field and shows the hide icon; a true flag shows plain text and
        // the show icon. The flag is inverted only after the swap.
        if (!passwordVisible) {
            passwordEyeView.setImageResource(R.drawable.icon_hide_psw);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordEyeView.setImageResource(R.drawable.icon_show_psw);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        //重点，防止密码显示和隐藏进行切换时光标位置不对
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
        passwordVisible = !passwordVisible;
    }

    private void togglePasswordAgainVisible() {
        if (!passwordAgainVisible) {
            passwordAgainEyeView.setImageResource(R.drawable.icon_hide_psw);
            passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordAgainEyeView.setImageResource(R.drawable.icon_show_psw);
            passwordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        passwordAgainEdit.setSelection(passwordAgainEdit.getText().toString().length());
        passwordAgainVisible = !passwordAgainVisible;
    }

    /**
     * Both values are trimmed before comparing, so "abc123 " and "abc123" count as equal; on a
     * mismatch a tip is shown and nothing is sent.
     */
    private void submitReset() {
        String password = passwordEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        if (!TextUtils.equals(password, passwordAgain)) {
            showErrorTip(getResources().getString(R.string.login_new_password_error));
            return;
        }
        // The list comes from NativeCallManager's shared buffer and is sent with command code
        // 2006, the same code onMessage checks for on success.
        ArrayList<String> params = NativeCallManager.getInstance().getParamBuffer();
        // Order as NativeCaller.UserResetPassword declares it: account, new password, code.
        params.add(account);
        params.add(password);
        params.add(verifyCode);
        // productId goes fourth, after the account, password and code.
        params.add(ServerConfig.productId);
        NativeCallManager.getInstance().invokeNative(ActivityResetPassword.this, 2006, params);
    }

    /**
     * Does nothing when no tip is shown, so the watcher can call it on every keystroke.
     */
    final void clearErrorTip() {
        if (errorTipLayout != null && errorTipLayout.getChildCount() > 0) {
            errorTipLayout.removeAllViews();
        }
    }

    /**
     * The old tip is cleared first, so a new one replaces it instead of stacking; the red TextView
     * fills the width at index 0. Any exception is logged and swallowed, so the caller is never
     * interrupted.
     */
    void showErrorTip(String message) {
        try {
            clearErrorTip();
            TextView textView = new TextView(this);
            textView.setText(message);
            textView.setTextColor(getResources().getColor(R.color.text_red));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            errorTipLayout.addView(textView, 0, lp);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("ActivityChangePassword", "showErrorTip Exception", e);
        }
    }

    /**
     * ResetErrorTask is posted to NativeCallManager's handler and reads response when it runs, not
     * when it is posted.
     */
    private void onResetFailed() {
        Handler handler = NativeCallManager.getInstance().getHandler();
        handler.post(new ResetErrorTask(this));
    }

    /**
     * The base handler runs first, then the inherited response field is read; a null response
     * means the message is ignored.
     */
    @Override
    public void onMessage(int commandCode, int requestId, String jsonData, byte[] data, int data_len) {
        super.onMessage(commandCode, requestId, jsonData, data, data_len);
        if (null == response) {
            return;
        }
        // Any nonzero result counts as a failure whatever the command code, but success is acted
        // on only for 2006.
        if (response.getResult() != 0) {
            onResetFailed();
        } else {
            if (commandCode == 2006) {
                runOnUiThread(new ResetSuccessTask(this));
            }
        }
    }

    /**
     * Because the dialog is reused and shown only when not already visible, repeated success
     * replies never stack dialogs.
     */
    final void showSuccessDialog() {
        if (successDialog == null) {
            successDialog = new RobotDialog(this);
            successDialog.build();
            successDialog.setTitle(getString(R.string.note));
            successDialog.setMessage(getString(R.string.login_reset_psw_success));
            successDialog.setPositiveButton(getString(R.string.ok), new GoToLoginListener(this));
        }
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_complete_text:
                submitReset();
                break;
            case R.id.reset_password_eye_image:
                togglePasswordVisible();
                break;
            case R.id.reset_password_again_eye_image:
                togglePasswordAgainVisible();
                break;
        }
    }

    /**
     * The null check covers a screen where no reset succeeded and so no dialog was built.
     */
    @Override
    protected void onDestroy() {
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
        super.onDestroy();
    }
}
