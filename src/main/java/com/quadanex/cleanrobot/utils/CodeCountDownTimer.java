/*
 * Drives a TextView as a countdown: each tick makes it unclickable and shows the seconds left in
 * gray, and on finish it restores the login code text, the theme color and clickability.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * @Description: 倒计时计时器
 */
public class CodeCountDownTimer extends CountDownTimer {
    private TextView textView;
    private Context context;
    public CodeCountDownTimer(Context context,TextView textView,
            long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context=context;
    }

    @Override
    public void onFinish() {
        textView.setText(R.string.login_get_code);
        textView.setClickable(true);
        textView.setTextColor(context.getResources().getColor(R.color.text_theme));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division truncates, so 4,999 ms left shows "4s".
        textView.setText(millisUntilFinished / 1000 + "s");
        textView.setTextColor(context.getResources().getColor(R.color.text_gray));
    }
}
