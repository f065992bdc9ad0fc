/*
 * Builds and shows the full-screen loading dialog on the UI thread, replacing any earlier one so
 * at most one is up. It inflates the loading layout, starts the loading animation on its image and
 * makes the dialog non-cancelable, so only DismissLoadingTask or the timeout closes it.
 */
package com.quadanex.cleanrobot.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.R;

class ShowLoadingTask implements Runnable {
    final BaseActivity activity;

    ShowLoadingTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        // The old dialog is dismissed before the field is overwritten, since afterwards nothing
        // would hold a reference to close it.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        activity.loadingDialog = new Dialog(activity, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.loading, null);
        ImageView loadingImage = view.findViewById(R.id.loading_image);
        Animation rotate = AnimationUtils.loadAnimation(activity.context, R.anim.loading_anim);
        loadingImage.startAnimation(rotate);
        // -1 is MATCH_PARENT for width and height.
        activity.loadingDialog.setContentView(view, new LinearLayout.LayoutParams(-1, -1));
        activity.loadingDialog.setCancelable(false);
        activity.loadingDialog.show();
    }
}
