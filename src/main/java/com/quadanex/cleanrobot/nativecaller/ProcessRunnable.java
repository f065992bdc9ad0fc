/*
 * Carries a context and request code into the main-thread queue, where run shows
 * NativeCallManager's loading dialog; startTimer posts one for each code but 3015.
 */
package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;

class ProcessRunnable implements Runnable {
    final NativeCallManager caller;
    final Context context;
    final int rsp;

    ProcessRunnable(NativeCallManager caller, Context context, int rsp) {
        this.caller = caller;
        this.context = context;
        this.rsp = rsp;
    }

    @Override
    public void run() {
        caller.showProgressDialog(context, rsp);
    }
}
