/*
 * Lets a user request a verification code and then move on to resetting a password. The account
 * and code fields share one text watcher, and updateNextButtonState decides whether Next is
 * enabled. Get code validates the account, sends native command 2007 and starts a 120-second
 * countdown. Next checks the account again and opens ActivityResetPassword with the account and
 * code. A non-zero result for command 2003 calls resetCodeButton, which runs FindPasswordErrorTask
 * on the UI thread.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

public class ActivityFindPasswordCode extends BaseActivity {
    private EditText accountEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private TextView nextText;
    private CodeCountDownTimer countDownTimer;
    private RelativeLayout errorTipLayout;
    private String account;

    public ActivityFindPasswordCode() {
    }

    @Override
    protected void initData() {
        this.setContentView(R.layout.activity_find_password_send_code);
        this.setTitleById(R.string.login_find_password);
        this.accountEdit = this.findViewById(R.id.find_password_account_edit);
        this.codeEdit = this.findViewById(R.id.find_password_code_edit);
        this.getCodeText = this.findViewById(R.id.find_password_get_code_text);
        this.nextText = this.findViewById(R.id.find_password_next_text);
        this.errorTipLayout = this.findViewById(R.id.find_password_error_tip_layout);
        // The extra may be absent; it only prefills the field when non-empty, with the cursor
        // placed at the end.
        this.account = this.getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(this.account)) {
            this.accountEdit.setText(this.account);
            this.accountEdit.setSelection(this.account.length());
        }

        // 120000 ms total with 1000 ms ticks gives a 120-second countdown shown on the get code
        // text.
        this.countDownTimer = new CodeCountDownTimer(this, this.getCodeText, 120000L, 1000L);
    }

    @Override
    protected void initViews() {
        this.getCodeText.setOnClickListener(this);
        this.nextText.setOnClickListener(this);
        // Next starts disabled; updateNextButtonState enables it once both fields qualify.
        this.nextText.setEnabled(false);
        // 对于 2 个edit控件，都增加同一个监听
        FindPasswordTextWatcher textWatcher = new FindPasswordTextWatcher(this);
        this.accountEdit.addTextChangedListener(textWatcher);
        this.codeEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 清除错误提示
     */
    final void clearErrorTip() {
        // Guards against a missing layout and skips the removal when no tip is shown.
        if (this.errorTipLayout != null && this.errorTipLayout.getChildCount() > 0) {
            this.errorTipLayout.removeAllViews();
        }

    }

    void showErrorTip(String message) {
        // Clearing first keeps at most one tip in the layout.
        this.clearErrorTip();
        TextView tipView = new TextView(this);
        tipView.setText(message);
        tipView.setTextColor(this.getResources().getColor(android.R.color.holo_red_light));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        this.errorTipLayout.addView(tipView, 0, params);
    }

    final void updateNextButtonState() {
        // Resets to disabled and gray first, so any failed check leaves Next off. With a non-empty
        // account, code "12345" keeps it off and "123456" turns it on.
        this.nextText.setEnabled(false);
        this.nextText.setTextColor(this.getResources().getColor(R.color.text_gray));
        String accountText = this.accountEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(accountText)) {
            String codeText = this.codeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(codeText) && codeText.length() >= 6) {
                this.nextText.setEnabled(true);
                this.nextText.setTextColor(this.getResources().getColor(R.color.white));
            }
        }

    }

    private void resetCodeButton() {
        this.runOnUiThread(new FindPasswordErrorTask(this));
    }

    /**
     * codeType comes from onClick: 6 for an email account, 5 for a phone number.
     */
    private void requestCode(int codeType) {
        // Without a network, only a toast appears and the countdown does not start.
        if (NativeCaller.NetConnctStatus()) {
            List params = new ArrayList();
            params.add(this.account);
            params.add("" + codeType);
            params.add(ServerConfig.productId);
            params.add("" + LanguageUtils.getLanguageIndex(this.context));
            NativeCallManager.getInstance().invokeNative(this, 2007, params);
            // The countdown starts as soon as the request is handed off, before any reply.
            this.countDownTimer.start();
            this.clearErrorTip();
        } else {
            ToastUtils.getInstance(this.context).show(this.getString(R.string.please_check_net));
        }

    }

    private void goToResetPassword() {
        String accountText = this.accountEdit.getText().toString().trim();
        String codeText = this.codeEdit.getText().toString().trim();
        // Email-like text must be a valid address. Other text counts as a phone number only when
        // ServerConfig.debugEnabled is set; otherwise it is rejected with the email message.
        if (RegexUtils.isEmailLike(accountText)) {
            if (!RegexUtils.isEmailAddress(accountText)) {
                this.showErrorTip(this.getString(R.string.login_input_correct_email));
                return;
            }
        } else if (ServerConfig.debugEnabled) {
            if (!RegexUtils.isPhoneNumber(accountText)) {
                this.showErrorTip(this.getString(R.string.login_input_correct_phone));
                return;
            }
        } else {
            this.showErrorTip(this.getString(R.string.login_input_correct_email));
            return;
        }
        //跳转到重置密码页面
        Intent intent = new Intent(this.context, ActivityResetPassword.class);
        intent.putExtra("account", accountText);
        intent.putExtra("code", codeText);
        this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.find_password_get_code_text:
                // Replaces the intent's account with the typed text, so requestCode sends what is
                // in the field now.
                this.account = this.accountEdit.getText().toString().trim();
                if (RegexUtils.isEmailLike(this.account)) {
                    if (RegexUtils.isEmailAddress(this.account)) {
                        this.requestCode(6);
                    } else {
                        ToastUtils.getInstance(this.context).show(this.getString(R.string.login_input_correct_email));
                    }
                } else if (RegexUtils.isPhoneNumber(this.account)) {
                    this.requestCode(5);
                } else {
                    ToastUtils.getInstance(this.context).show(this.getString(R.string.login_input_correct_phone));
                }
                break;
            case R.id.find_password_next_text:
                this.goToResetPassword();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops further ticks once the screen is destroyed; the field is then nulled.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onMessage(int cmd, int result, String data, byte[] bytes, int length) {
        super.onMessage(cmd, result, data, bytes, length);
        // The response is read after super.onMessage and only when it is non-null.
        if (this.response != null) {
            if (cmd == 2003 && 0 != this.response.getResult()) {
                this.resetCodeButton();
            }

        }
    }
}
