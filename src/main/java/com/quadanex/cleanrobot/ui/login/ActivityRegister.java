/*
 * Runs account registration: the account is checked as an email or a phone number and the password
 * is entered twice. In debug mode a verification code, requested under call id 2010, is also
 * needed. submitRegister validates and register sends under call id 2011; a successful reply posts
 * RegisterSuccessTask to the UI thread. The static ServerConfig.debugEnabled, set in
 * ActivityLogin, decides whether the code section and its countdown exist; without it only email
 * accounts pass. updateSubmitButton, driven by a RegisterTextWatcher on every input, keeps the
 * complete control disabled and gray until the fields look complete.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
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
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.CodeCountDownTimer;
import com.quadanex.cleanrobot.utils.LanguageUtils;
import com.quadanex.cleanrobot.utils.RegexUtils;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegister extends BaseActivity {
    private static final String TAG = "ActivityRegister";
    private TextView completeText;
    EditText accountEdit;
    EditText passwordEdit;
    EditText passwordAgainEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private ImageView passwordEye;
    private ImageView passwordAgainEye;
    private TextView protocolText;
    private RelativeLayout errorTipLayout;

    /**
     * When true, the next togglePassword call reveals the text; it starts true while initData
     * masks the field.
     */
    private boolean passwordVisible = true;
    /**
     * Same role for the confirmation field and togglePasswordAgain.
     */
    private boolean passwordAgainVisible = true;

    private CodeCountDownTimer codeTimer;

    /**
     * Checks the form in order and stops at the first failure with an inline tip. An email-like
     * account must be a valid email. Any other account is rejected with the email message unless
     * debugEnabled, in which case it must be a phone number. Both passwords need at least 6
     * trimmed characters and must match: "abc123" against "abc124" passes the length check but
     * fails the match. The code is not checked here; only updateSubmitButton gates it.
     */
    private void submitRegister() {
        String username = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if (RegexUtils.isEmailLike(username)) {
            if (!RegexUtils.isEmailAddress(username)) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            if (!ServerConfig.debugEnabled) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
            if (!RegexUtils.isPhoneNumber(username)) {
                showErrorTip(getString(R.string.login_input_correct_phone));
                return;
            }
        }

        if (password.length() < 6 || passwordAgain.length() < 6) {
            showErrorTip(getString(R.string.login_password_length));
            return;
        }

        if (!TextUtils.equals(password, passwordAgain)) {
            showErrorTip(getString(R.string.login_new_password_error));
            return;
        }

        register(username, password, code);
    }

    /**
     * Removes the current tip so showErrorTip never stacks them; a null or empty layout is left
     * untouched.
     */
    final void clearErrorTip() {
        if (errorTipLayout != null && errorTipLayout.getChildCount() > 0) {
            errorTipLayout.removeAllViews();
        }
    }

    /**
     * Posts RegisterErrorTask through runOnUiThread, so handleNetJsonMessage can trigger it when a
     * reply fails.
     */
    private void showRegisterFailure() {
        runOnUiThread(new RegisterErrorTask(this));
    }

    /**
     * Starts disabled and gray, and becomes enabled and white only once the account is non-empty
     * and both passwords have at least 6 trimmed characters. The code needs 6 characters only when
     * debugEnabled, matching initData, which hides the code section otherwise.
     */
    final void updateSubmitButton() {
        completeText.setEnabled(false);
        completeText.setTextColor(getResources().getColor(R.color.text_gray));

        String username = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return;
        }
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passwordAgain) || passwordAgain.length() < 6) {
            return;
        }
        if (ServerConfig.debugEnabled) {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                return;
            }
        }
        completeText.setEnabled(true);
        completeText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Works like togglePassword for the confirmation field, with its own flag and icon; the cursor
     * is moved to the end after the mask changes.
     */
    private void togglePasswordAgain() {
        if (passwordAgainVisible) {
            passwordAgainEye.setImageResource(R.drawable.icon_show_psw);
            passwordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordAgainEye.setImageResource(R.drawable.icon_hide_psw);
            passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordAgainEdit.setSelection(passwordAgainEdit.getText().toString().length());
        passwordAgainVisible = !passwordAgainVisible;
    }

    private void togglePassword() {
        if (passwordVisible) {
            passwordEye.setImageResource(R.drawable.icon_show_psw);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEye.setImageResource(R.drawable.icon_hide_psw);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
        passwordVisible = !passwordVisible;
    }

    /**
     * With a connection, sends account, code type, product id and language index under call id
     * 2010, starts the countdown and clears the tip. Without a connection only a toast is shown.
     */
    private void requestCode(int codeType) {
        if (NativeCaller.NetConnctStatus()) {
            List<String> paramList = new ArrayList<String>();
            paramList.add(accountEdit.getText().toString().trim());
            paramList.add(codeType + "");
            paramList.add(ServerConfig.productId);
            paramList.add(LanguageUtils.getLanguageIndex(context) + "");
            NativeCallManager.getInstance().invokeNative(this, 2010, paramList);
            codeTimer.start();
            clearErrorTip();
        } else {
            ToastUtils.getInstance(context).show(getString(R.string.please_check_net));
        }
    }

    /**
     * Code type 2 goes with a valid email and 1 with a valid phone number; invalid input gets a
     * toast and no request.
     */
    private void requestVerifyCode() {
        // 判断账号是否合法
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.getInstance(context).show(getString(R.string.login_account_not_null));
            return;
        }
        if (RegexUtils.isEmailLike(account)) {
            if (RegexUtils.isEmailAddress(account)) {
                RobotLog.info(TAG, "_login;;;   login_tv_codes---------- 2 username = " + account);
                requestCode(2);
            } else {
                ToastUtils.getInstance(context).show(getString(R.string.login_input_correct_email));
            }
        } else {
            if (RegexUtils.isPhoneNumber(account)) {
                RobotLog.info(TAG, "_login;;;   login_tv_codes----------");
                requestCode(1);
            } else {
                RobotLog.info(TAG, "_login;;;  手机号码错误");
                ToastUtils.getInstance(context).show(getString(R.string.login_input_correct_phone));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_get_code_text:
                requestVerifyCode();
                break;

            case R.id.register_complete_text:
                submitRegister();
                break;

            case R.id.register_password_eye_image:
                togglePassword();
                break;

            case R.id.register_login_psw_img_eye_again:
                togglePasswordAgain();
                break;

            case R.id.register_protocol_text:
                startActivity(new Intent(context, ActivityProtocol.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_register);
        setTitleById(R.string.login_register);

        completeText = findViewById(R.id.register_complete_text);

        accountEdit = findViewById(R.id.register_account_edit);
        passwordEdit = findViewById(R.id.register_password_edit);
        passwordEye = findViewById(R.id.register_password_eye_image);
        passwordAgainEdit = findViewById(R.id.register_password_again_edit);
        passwordAgainEye = findViewById(R.id.register_login_psw_img_eye_again);
        protocolText = findViewById(R.id.register_protocol_text);
        codeEdit = findViewById(R.id.register_code_edit);
        getCodeText = findViewById(R.id.register_get_code_text);
        errorTipLayout = findViewById(R.id.register_error_tip_layout);

        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        if (ServerConfig.debugEnabled) {
            codeTimer = new CodeCountDownTimer(this, getCodeText, 120000L, 1000L);
        } else {
            RelativeLayout codesLayout = findViewById(R.id.register_code_layout);
            View codeLine = findViewById(R.id.register_code_line);
            codesLayout.setVisibility(View.GONE);
            codeLine.setVisibility(View.GONE);
            accountEdit.setHint(R.string.login_account_hint_en);
        }

    }

    @Override
    protected void initViews() {
        passwordEye.setOnClickListener(this);
        passwordAgainEye.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        completeText.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        completeText.setEnabled(false);

        RegisterTextWatcher textWatcher = new RegisterTextWatcher(this);
        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        passwordAgainEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);

        accountEdit.setOnFocusChangeListener(new RegisterAccountFocusListener(ActivityRegister.this));
        passwordEdit.setOnFocusChangeListener(new RegisterPasswordFocusListener(ActivityRegister.this));
        passwordAgainEdit.setOnFocusChangeListener(new RegisterPasswordAgainFocusListener(ActivityRegister.this));
    }

    @Override
    public void handleNetJsonMessage(int callId, String jsons) {
        super.handleNetJsonMessage(callId, jsons);
        if (response == null) {
            return;
        }
        if (response.getResult() != 0) {
            showRegisterFailure();
            return;
        }
        switch (callId) {
            case 2011:
                runOnUiThread(new RegisterSuccessTask(this));
                break;

            default:
                break;
        }
    }

    /**
     * Parameter order is account, code, password, productId, then language index, as
     * NativeCaller.UserRegister declares them.
     */
    private void register(String account, String password, String code) {
        // Parameters go into the shared buffer from NativeCallManager.getParamBuffer rather than
        // into a new list.
        ArrayList<String> strings = NativeCallManager.getInstance().getParamBuffer();
        strings.add(account);
        strings.add(code);
        strings.add(password);
        strings.add(ServerConfig.productId + "");
        strings.add(LanguageUtils.getLanguageIndex(context) + "");
        NativeCallManager.getInstance().invokeNative(this, 2011, strings);
    }

    /**
     * Replaces any previous tip with a single red, full-width TextView at index 0 of
     * errorTipLayout; exceptions are only logged.
     */
    void showErrorTip(String message) {
        try {
            clearErrorTip();
            TextView errorText = new TextView(this);
            errorText.setText(message);
            errorText.setTextColor(getResources().getColor(R.color.text_red));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            errorTipLayout.addView(errorText, 0, params);
        } catch (Exception ex)  {
            RobotLog.logExceptionWithMessage(TAG, "showErrorTip Exception", ex);
        }
    }

}
