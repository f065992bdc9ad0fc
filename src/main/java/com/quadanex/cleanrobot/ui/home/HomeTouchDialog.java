/*
 * Closes the power-mode dialog on any touch this dialog receives.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

    class HomeTouchDialog extends Dialog {
        final ActivityHome home;

        HomeTouchDialog(ActivityHome home, Context context, int themeResId) {
            super(context, themeResId);
            this.home = home;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            home.dismissPowerModeDialog();
            // Not calling super skips Dialog's own touch handling; false marks the touch
            // unconsumed.
            return false;
        }
    }
