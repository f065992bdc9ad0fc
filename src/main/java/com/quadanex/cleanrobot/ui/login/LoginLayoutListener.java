package com.quadanex.cleanrobot.ui.login;

import android.view.ViewTreeObserver;

import com.mivevo.log.RobotLog;

class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ActivityLogin activity;

    LoginLayoutListener(ActivityLogin activity) {
        this.activity = activity;
    }

    /**
     * Runs after every global layout pass and restores the scroll offset kept in
     * activity.scrollHeight.
     */
    @Override
    public void onGlobalLayout() {
        RobotLog.info("ActivityLogin", "onGlobalLayout");
        activity.scrollView.scrollTo(0, activity.scrollHeight);
    }
}
