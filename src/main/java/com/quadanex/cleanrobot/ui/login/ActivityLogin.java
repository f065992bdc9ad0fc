/*
 * Runs the sign-in screen. The account is checked locally, then sent with either a password
 * (loginMode 0) or an SMS code (loginMode 1) through NativeCallManager under call id 2001; code
 * requests go out under 2003. Replies reach handleNetJsonMessage. On success it stores the user
 * via saveUser, passes the RuntimeState ids to NativeCaller and replaces this screen with the
 * device list. updateLoginButton, fed by one LoginTextWatcher on all three inputs, keeps the login
 * button enabled only while the active fields look complete. Failures show as toasts, as
 * LoginErrorTask posted to the UI thread, or as a red tip in errorCodeLayout.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.nativecaller.NativeCallManager;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.CodeCountDownTimer;
import com.quadanex.cleanrobot.utils.LanguageUtils;
import com.quadanex.cleanrobot.utils.ObjectCache;
import com.quadanex.cleanrobot.utils.RegexUtils;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.List;

public class ActivityLogin extends BaseActivity {
    /**
     * Pixel height read from R.dimen.scroll_height during initLoginState.
     */
    int scrollHeight;

    private static final String TAG = "ActivityLogin";
    private ImageView logoImage;
    private TextView aboutText;
    private LinearLayout resetPasswordLayout;
    private RelativeLayout codeLayout;
    private RelativeLayout errorCodeLayout;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private ImageView eyeImage;
    private Button loginButton;
    private TextView forgetText;
    private TextView registerText;
    private TextView switchText;
    private TextView protocolText;
    private CodeCountDownTimer codeTimer;
    /**
     * Starts true because initData masks the password field; togglePasswordVisible flips it on
     * each tap.
     */
    private boolean passwordHidden = true;
    /**
     * 0 means password login and 1 means SMS-code login; the field's default of 0 makes password
     * mode the starting state.
     */
    private int loginMode;
    ScrollView scrollView;

    /**
     * Checks the account first and only then sends the secret for the current mode; every failed
     * check shows its own toast and stops the attempt.
     */
    private void attemptLogin() {
        String account = accountEdit.getText().toString().trim();
        // The account is saved to the "mobile" preference before any check, so even an empty or
        // rejected entry is what initData prefills next time.
        SharedPreferencesUtils.putString(context, "appConfigue", "mobile", account);
        if (TextUtils.isEmpty(account)) {
            ToastUtils.getInstance(context).show(getString(R.string.login_account_not_null));
            return;
        }
        // Email-like input must pass isEmailAddress; any other input must pass isPhoneNumber
        // instead.
        if (RegexUtils.isEmailLike(account)) {
            if (!RegexUtils.isEmailAddress(account)) {
                ToastUtils.getInstance(context).show(getString(R.string.login_input_correct_email));
                return;
            }
        } else if (!RegexUtils.isPhoneNumber(account)) {
            ToastUtils.getInstance(context).show(getString(R.string.login_input_correct_phone));
            return;
        }

        // Only the field for the active mode is sent; text left in the other field is ignored.
        String testPass = "";
        if (loginMode == 0) {
            testPass = passwordEdit.getText().toString().trim();
        } else {
            testPass = codeEdit.getText().toString().trim();
        }

        login(account, testPass);
    }

    /**
     * Derives the static ServerConfig.debugEnabled flag from the saved server URL. An empty value,
     * or one equal to serverHosts[0] or serverHosts[4], sets it true; any other value sets it
     * false. The flag also picks the account hint in initData and shapes the registration flow in
     * ActivityRegister.
     */
    private void initLoginState() {
        String serverUrl = SharedPreferencesUtils.getString(context, "appConfigue", "serverUrl");
        if (TextUtils.isEmpty(serverUrl) || (TextUtils.equals(serverUrl, ServerConfig.serverHosts[0])
                || TextUtils.equals(serverUrl, ServerConfig.serverHosts[4]))) {
            ServerConfig.debugEnabled = true;
        } else {
            ServerConfig.debugEnabled = false;
        }
        // Counts 120000 ms in 1000 ms steps, so the get-code control runs through 120 one-second
        // ticks after each request.
        codeTimer = new CodeCountDownTimer(this, getCodeText, 120000L, 1000L);

        scrollHeight = getResources().getDimensionPixelSize(R.dimen.scroll_height);
    }

    /**
     * Empties errorCodeLayout so that at most one error tip is shown; a null layout or one without
     * children is left alone.
     */
    final void clearErrorTip() {
        if (errorCodeLayout != null && errorCodeLayout.getChildCount() > 0) {
            errorCodeLayout.removeAllViews();
        }
    }

    /**
     * Turns the inherited response's info object into a UserStore.User through a JSON round trip,
     * then makes it both the current and the persisted user. A stored uid of -1 means there was no
     * earlier login, so the cache is kept; only a different earlier uid drops the cached device
     * list file and BridgeService.sDevices. Any exception, such as a null info object, is logged
     * and swallowed, so handleNetJsonMessage still goes on to open the device list.
     */
    private void saveUser() {
        try {
            com.google.gson.JsonObject jsonObject = response.getInfo();
            RobotLog.info(TAG, "saveUser : " + jsonObject.toString());
            Gson gson = new Gson();
            UserStore.User user = gson.fromJson(jsonObject.toString(), UserStore.User.class);
            int oldUid = SharedPreferencesUtils.getInt(context, "user_info", "uid", -1);
            if (oldUid != -1 && oldUid != user.getUid()) {
                // login with a new account: clean the cache of old account
                ObjectCache.deleteCacheFile(context, "deviceList");
                BridgeService.sDevices.clear();
            }
            UserStore.getInstance().changeUser(user);
            UserStore.getInstance().saveUser(context, user);
            // The raw JSON is also kept as a string under "user" in the user_info preferences.
            SharedPreferencesUtils.putString(context, "user_info", "user", "" + jsonObject.toString());
        } catch (Exception ex) {
            RobotLog.logExceptionWithMessage(TAG, "saveUser Exception", ex);
        }
    }

    /**
     * Registers a LoginLayoutListener on the decor view so that it receives every global layout
     * pass of the window.
     */
    private void listenKeyboard() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new LoginLayoutListener(ActivityLogin.this)
        );
    }

    /**
     * Posting LoginErrorTask through runOnUiThread lets this be called from handleNetJsonMessage
     * whatever thread delivers the reply.
     */
    private void showLoginFailure() {
        runOnUiThread(new LoginErrorTask(this));
    }

    /**
     * The switch text names the mode the next tap leads to; in mode 1, for example, it reads
     * login_by_password. The visible input block is then swapped and the button rechecked, because
     * the required field has changed.
     */
    private void toggleLoginMode() {
        if (loginMode == 0) {
            loginMode = 1;
            switchText.setText("" + getString(R.string.login_by_password));
        } else {
            loginMode = 0;
            switchText.setText("" + getString(R.string.login_by_sms));
        }
        updateModeLayout();
        updateLoginButton();
    }

    /**
     * Disables the button first and re-enables it only if every check passes, so each early return
     * leaves it disabled. The account must be non-empty, and the active field must hold at least 6
     * trimmed characters. In code mode, "12345" keeps the button off and "123456" turns it on.
     */
    final void updateLoginButton() {
        loginButton.setEnabled(false);

        String username = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (loginMode == 0) {
            String password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                return;
            }
        } else {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                return;
            }
        }
        loginButton.setEnabled(true);
    }

    /**
     * Mode 0 shows resetPasswordLayout and hides codeLayout; mode 1 does the reverse.
     */
    private void updateModeLayout() {
        if (loginMode == 0) {
            resetPasswordLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
        } else {
            resetPasswordLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When passwordHidden is true the text is revealed and the icon becomes icon_show_psw;
     * otherwise the text is masked again.
     */
    private void togglePasswordVisible() {
        if (passwordHidden) {
            eyeImage.setImageResource(R.drawable.icon_show_psw);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            eyeImage.setImageResource(R.drawable.icon_hide_psw);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor back to the end after the transformation method changes.
        passwordEdit.setSelection(passwordEdit.getText().length());
        passwordHidden = !passwordHidden;
    }

    /**
     * Only when NativeCaller reports a connection does it send account, code type, product id and
     * language index under call id 2003, start the countdown and clear any old tip. Without a
     * connection a toast asks the user to check the network, and nothing starts.
     */
    private void requestCode(int codeType) {
        if (NativeCaller.NetConnctStatus()) {
            List<String> paramList = new ArrayList<>();
            paramList.add(accountEdit.getText().toString().trim());
            paramList.add(codeType + "");
            paramList.add(ServerConfig.productId);
            paramList.add(LanguageUtils.getLanguageIndex(context) + "");
            NativeCallManager.getInstance().invokeNative(context, 2003, paramList);
            codeTimer.start();
            clearErrorTip();
        } else {
            ToastUtils.getInstance(context).show(getString(R.string.please_check_net));
        }
    }

    /**
     * Uses the same account checks as attemptLogin, choosing code type 4 for a valid email and 3
     * for a valid phone number.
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
                requestCode(4);
            } else {
                ToastUtils.getInstance(context).show(getString(R.string.login_input_correct_email));
            }
        } else {
            if (RegexUtils.isPhoneNumber(account)) {
                requestCode(3);
            } else {
                ToastUtils.getInstance(context).show(getString(R.string.login_input_correct_phone));
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(TAG, "startActivity CATEGORY_HOME", e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                attemptLogin();
                break;

            case R.id.login_eye_image:
                togglePasswordVisible();
                break;

            case R.id.login_code_txt_get_code:
                requestVerifyCode();
                break;

            case R.id.login_protocol_text:
                startActivity(new Intent(context, ActivityProtocol.class));
                break;

            case R.id.login_about_text:
                Intent aboutIntent = new Intent(context, ActivityAbout.class);
                startActivity(aboutIntent);
                break;

            case R.id.login_switch_text:
                toggleLoginMode();
                break;

            case R.id.login_register_text:
                startActivity(new Intent(context, ActivityRegister.class));
                break;

            case R.id.login_forget_text:
                // The trimmed account is passed to ActivityFindPasswordCode as the "account"
                // extra.
                Intent intent = new Intent(context, ActivityFindPasswordCode.class);
                intent.putExtra("account", accountEdit.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoginState();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking after the activity is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_login);

        logoImage = findViewById(R.id.login_logo_image);
        aboutText = findViewById(R.id.login_about_text);
        resetPasswordLayout = findViewById(R.id.reset_password_layout);
        codeLayout = findViewById(R.id.login_code_layout);
        errorCodeLayout = findViewById(R.id.login_error_code_layout);

        accountEdit = findViewById(R.id.login_account_edit);
        passwordEdit = findViewById(R.id.login_password_edit);
        codeEdit = findViewById(R.id.login_code_edt_code);
        getCodeText = findViewById(R.id.login_code_txt_get_code);
        eyeImage = findViewById(R.id.login_eye_image);
        loginButton = findViewById(R.id.login_button);
        forgetText = findViewById(R.id.login_forget_text);
        registerText = findViewById(R.id.login_register_text);
        switchText = findViewById(R.id.login_switch_text);
        protocolText = findViewById(R.id.login_protocol_text);
        scrollView = findViewById(R.id.login_scroll_view);

        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        aboutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        aboutText.getPaint().setAntiAlias(true);

        if (ServerConfig.debugEnabled) {
            accountEdit.setHint(getString(R.string.login_account_hint));
        } else {
            accountEdit.setHint(getString(R.string.login_account_hint_en));
        }

        String mobile = SharedPreferencesUtils.getString(context, "appConfigue", "mobile");
        if (!TextUtils.isEmpty(mobile)) {
            accountEdit.setText(mobile);
            accountEdit.setSelection(mobile.length());
        }

        updateModeLayout();
    }

    @Override
    protected void initViews() {
        logoImage.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        eyeImage.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        switchText.setOnClickListener(this);
        protocolText.setOnClickListener(this);

        // One watcher instance is shared by all three inputs, so a change in any of them rechecks
        // the button.
        LoginTextWatcher textWatcher = new LoginTextWatcher(ActivityLogin.this);
        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);

        listenKeyboard();
    }

    /**
     * Fills the shared buffer from getParamBuffer with the user name, the secret, a "true"/"false"
     * string that is "true" only in password mode, and the product id, then sends call 2001.
     * Without a connection only a toast is shown.
     */
    private void login(String userName, String testPass) {
        if (NativeCaller.NetConnctStatus()) {
            ArrayList<String> strings = NativeCallManager.getInstance().getParamBuffer();
            strings.add(userName);
            strings.add(testPass);
            strings.add((loginMode == 0) + "");
            strings.add(ServerConfig.productId);
            NativeCallManager.getInstance().invokeNative(context, 2001, strings);
        } else {
            ToastUtils.getInstance(context).show(getString(R.string.please_check_net));
        }
    }

    @Override
    public void handleNetJsonMessage(int callId, String jsons) {
        super.handleNetJsonMessage(callId, jsons);
        if (response == null) {
            return;
        }
        switch (callId) {
            case 2001:
            case 2002:
                if (response.getResult() != 0) {
                    showLoginFailure();
                    return;
                }
                RobotLog.info(TAG, "Login success !");

                // saveUser comes before SetUserInfo and before the device list opens.
                saveUser();

                NativeCaller.SetUserInfo(RuntimeState.userId, RuntimeState.sessionId);

                startActivity(new Intent(context, ActivityDeviceList.class));
                // Finishing removes the login screen, so pressing back on the device list does not
                // return to it.
                finish();
                break;
            case 2003:
                if (response.getResult() != 0) {
                    showLoginFailure();
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any previous tip with a single red, full-width TextView at index 0 of
     * errorCodeLayout; exceptions are only logged.
     */
    public void showErrorTip(String message) {
        RobotLog.debug(TAG, "showErrorTip : " + message);
        try {
            clearErrorTip();
            TextView errorText = new TextView(this);
            errorText.setText(message);
            errorText.setTextColor(getResources().getColor(R.color.text_red));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            errorCodeLayout.addView(errorText, 0, params);
        } catch (Exception ex)  {
            RobotLog.error(TAG, "showErrorTip Exception : " + ex);
        }
    }

}
