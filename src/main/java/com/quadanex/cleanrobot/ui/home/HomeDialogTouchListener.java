/*
 * Overrides touch handling without calling the Dialog superclass.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

    /**
     * Dialog that closes the More dialog on any touch it receives.
     */
    class HomeDialogTouchListener extends Dialog {
        final ActivityHome home;

        HomeDialogTouchListener(ActivityHome home, Context context, int themeResId) {
            super(context, themeResId);
            this.home = home;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            home.hideMoreDialog();
            // Returning false marks the touch as not consumed; because super is not called,
            // Dialog's own touch handling never runs here.
            return false;
        }
    }
