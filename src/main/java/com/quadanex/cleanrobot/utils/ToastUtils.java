/*
 * Process-wide helper that shows short toasts, replacing the one on screen and suppressing an
 * identical message repeated within 500 ms.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static ToastUtils instance;
    private android.content.Context context;

    private String lastMessage = "";
    private long lastShowTime = 0;
    private long nowTime = 0;

    private Toast toast = null;

    private ToastUtils(Context paramContext) {
        this.context = paramContext;
    }

    public static ToastUtils getInstance(android.content.Context paramContext) {
        // Keeps the first context it is given for the life of the process; later arguments are
        // ignored.
        if (instance == null)
            instance = new ToastUtils(paramContext);
        return instance;
    }

    public void show(String msg) {

        if (toast == null) {
            lastMessage = msg;
            lastShowTime = System.currentTimeMillis();
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            nowTime = System.currentTimeMillis();
            // A repeat within 500 ms is dropped and clears lastMessage, so a third call is shown:
            // "a" at 0 shows, at 300 is skipped, at 400 shows.
            if (lastMessage.equals(msg) && ((nowTime - lastShowTime) < 500)) {
                lastMessage = "";
                lastShowTime = System.currentTimeMillis();
                return;
            } else {
                // Cancelling first stops toasts from queuing behind one another.
                toast.cancel();
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                lastMessage = msg;
                lastShowTime = System.currentTimeMillis();
            }
        }
        toast.show();
    }


}
