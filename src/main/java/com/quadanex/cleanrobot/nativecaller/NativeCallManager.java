/*
 * Sends app requests, each named by an integer code, to the native NativeCaller entry points while
 * tracking one request in flight. invokeNative first checks connectivity and repeats. startTimer
 * then marks the manager busy, queues an 8-second timeout on the main-thread CtrlHandler and posts
 * a ProcessRunnable that shows a loading dialog. Last, a switch maps the code and its string
 * parameters onto one native call. A timeout returns through CtrlHandler to showNetError or, for
 * 3015, to handleCtrlTimeout, while resetState cancels pending timeouts and the dialog; the busy
 * flag, last code, stored context and shared parameter list carry state between these calls.
 */
package com.quadanex.cleanrobot.nativecaller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.ToastUtils;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.List;

public class NativeCallManager {

    /**
     * Shared with CtrlHandler so both log under one tag.
     */
    static final String logTag = "c";
    /**
     * Created lazily by getInstance; the private constructor leaves no other way to build one.
     */
    private static NativeCallManager instance;
    /**
     * The what value CtrlHandler tests for a timeout; resetState removes every queued message with
     * it.
     */
    private final int MSG_TIMEOUT = 12;
    private final int MSG_RESET = 13;
    /**
     * Delay after which a request with no response counts as timed out.
     */
    private final int TIMEOUT_MS = 8000;
    private final int MAX_CTRL_RETRIES = 5;
    /**
     * Set by startTimer and cleared by resetState, showNetError or handleCtrlTimeout; while it is
     * true, a repeat of the previous code is dropped.
     */
    boolean busy = false;
    /**
     * Code of the last dispatched request; the initial value matches no case label, so the first
     * call is never seen as a repeat.
     */
    private int previousRsp = -9999;

    /**
     * Last context given to invokeNative, reused for the error toast and the 3015 resend; it stays
     * set after the request ends.
     */
    private Context context;
    /**
     * Loading dialog last built by showProgressDialog, or null once dismissed.
     */
    private Dialog progressDialog;

    /**
     * Counts consecutive 3015 timeouts; CtrlHandler increments it and sets it back to 0 when it
     * gives up, and resetState leaves it unchanged.
     */
    int currentCtrlTimes = 0;
    /**
     * One list handed to every caller of getParamBuffer.
     */
    private ArrayList<String> paramBuffer = new ArrayList<>();
    /**
     * Bound to the main looper, so timeouts and posted dialog work run on the UI thread whichever
     * thread calls invokeNative.
     */
    public final Handler handler;

    private NativeCallManager() {
        // Passing this lets the handler reach the manager's busy flag, counter and error methods.
        handler = new CtrlHandler(this, Looper.getMainLooper());
    }

    public static NativeCallManager getInstance() {
        if (instance == null) {
            instance = new NativeCallManager();
        }
        return instance;
    }

    /**
     * The null check and catch let this run whether or not a dialog exists or its window is still
     * attached; the field is nulled only after dismiss returns normally.
     */
    private void dismissDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            RobotLog.info(logTag, "removeDialog: " + e.getMessage());
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Clears and returns the same list on each call, so a caller must fill it and pass it to
     * invokeNative before another getParamBuffer call empties it; handleCtrlTimeout, for example,
     * gets it empty and adds one device id.
     */
    public synchronized ArrayList<String> getParamBuffer() {
        paramBuffer.clear();
        return paramBuffer;
    }

    /**
     * Ends the request in flight: no queued timeout will report an error, busy is cleared so the
     * same code may be sent again, and the loading dialog closes. CtrlHandler also runs this for a
     * what-13 message.
     */
    public void resetState() {
        // removeMessages drops every queued timeout, including those left by earlier requests of
        // other codes.
        if (handler.hasMessages(MSG_TIMEOUT)) {
            RobotLog.info(logTag, "NOT_TIMEOUT");
            handler.removeMessages(MSG_TIMEOUT);
        }
        busy = false;
        dismissDialog();
    }

    /**
     * Resend path for a 3015 timeout. busy is cleared first, or invokeNative would drop the resend
     * as a repeat of previousRsp 3015. The resend uses the stored context and
     * RuntimeState.deviceId and passes through startTimer again, which queues a new timeout but no
     * dialog.
     */
    public void handleCtrlTimeout() {
        RobotLog.info(logTag, "devCtrlTimeoutHandle");
        busy = false;
        ArrayList<String> params = getParamBuffer();
        params.add(RuntimeState.deviceId + "");
        invokeNative(context, 3015, params);
    }

    /**
     * params must hold, in order, the strings each case parses; a case that reads params fails on
     * a null list, a list that is too short or text that parseInt cannot read. Codes 160 and 3015
     * change the timer setup in startTimer, and codes with no native call (3026, 3036 and unknown
     * codes) still set busy, start the timeout and show the dialog.
     */
    public void invokeNative(Context context, final int rsp, List<String> params) {
        // Only an Activity context gets the offline toast and the early return; with any other
        // context the request goes on while offline.
        if (!NativeCaller.NetConnctStatus() && context instanceof Activity) {
            ToastUtils.getInstance(context).show(context.getString(R.string.fault_check_net_available));
            return;
        }
        // Example: while 3010 is still busy, a second 3010 is dropped, but 3009 goes through and
        // becomes previousRsp; code 160 is never dropped.
        if (busy && rsp != 160 && previousRsp == rsp) {
            RobotLog.info(logTag, "is started!!!!!!!还有请求正在等待回应 mPreviousRsp = " + previousRsp);
            return;
        }
        // Kept for the timeout toast and the 3015 retry.
        this.context = context;
        // The timer starts before the native call, so the timeout stays queued even if the switch
        // below throws while parsing.
        startTimer(context, rsp);

        if (params != null) {
            // login, password and register requests carry passwords
            boolean hasSecret = rsp == 2001 || rsp == 2005 || rsp == 2006 || rsp == 2011;
            RobotLog.infoAlways(logTag, "rsp = " + rsp + " invokeNative ----params = " + (hasSecret ? "[hidden]" : params.toString()));

        } else {
            RobotLog.info(logTag, "rsp = " + rsp + " invokeNative ----params =  mMinuts = ");
        }

        // Recorded before dispatch so the repeat check on the next call compares against this
        // code.
        previousRsp = rsp;
        switch (rsp) {
            case 3005:
                NativeCaller.GetdeviceCleanRecords();
                break;
            case 3006:
                // params[0] picks the form: 0 deletes by the task id in params[1], and any other
                // value deletes by params[1] and params[2].
                if (Integer.parseInt(params.get(0)) == 0)
                    NativeCaller.DeleteCleanRecordByTaskid(Integer.parseInt(params.get(1)));
                else
                    NativeCaller.DeleteCleanRecordByTime(Integer.parseInt(params.get(1)), Integer.parseInt(params.get(2)));
                break;
            case 3013:
                NativeCaller.DevicePointClean(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3014:
                NativeCaller.DeviceResetDefaultSetting(1);
                break;
            case 3022:
                NativeCaller.GetdeviceGlobalInfo(Integer.parseInt(params.get(0)));
                break;
            case 3023:
                NativeCaller.DeviceEnableUpGrade();
                break;
            case 3029:
                NativeCaller.UserSetDeviceTime(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)), Boolean.parseBoolean(params.get(2)));
                break;
            case 3030:
                NativeCaller.UserGetDeviceTime();
                break;
            case 1001:
                // Reads no params; both ids come from RuntimeState.
                NativeCaller.SetUserInfo(RuntimeState.userId, RuntimeState.sessionId);
                break;
            case 2001:
                NativeCaller.UserLogin(
                        params.get(0), params.get(1),
                        Boolean.parseBoolean(params.get(2)),
                        Integer.parseInt(params.get(3))
                );
                break;
            // Three codes share one native call, and only the code stored in previousRsp and in
            // the timeout message differs.
            case 2003:
            case 2007:
            case 2010:
                NativeCaller.UserGetAuthcode(
                        params.get(0),
                        Integer.parseInt(params.get(1)),
                        Integer.parseInt(params.get(2)),
                        Integer.parseInt(params.get(3))
                );
                break;
            case 2004:
                NativeCaller.UserLogout();
                break;
            case 2005:
                NativeCaller.UserChangePassword(params.get(0), params.get(1));
                break;
            case 2006:
                NativeCaller.UserResetPassword(params.get(0), params.get(1), params.get(2), Integer.parseInt(params.get(3)));
                break;
            case 2008:
                NativeCaller.UserGetPropertyInfo();
                break;
            case 2009:
                NativeCaller.UserModifyPropertyInfo(Integer.parseInt(params.get(0)), params.get(1));
                break;
            case 2011:
                // The last argument is always true here.
                NativeCaller.UserRegister(params.get(0), params.get(1), params.get(2), Integer.parseInt(params.get(3)), Integer.parseInt(params.get(4)), true);
                break;
            case 2012:
                NativeCaller.UserGetDeviceLists(Integer.parseInt(params.get(0)));
                break;
            case 2013:
                NativeCaller.UserDeviceSharingAskingConfirmReply(Integer.parseInt(params.get(0)), Boolean.parseBoolean(params.get(1)), Long.parseLong(params.get(2)));
                break;
            case 2014:
                NativeCaller.UserDeleteDevice(Integer.parseInt(params.get(0)));
                break;
            case 2028:
                NativeCaller.UserDeviceSharingAsking(Integer.parseInt(params.get(0)), params.get(1));
                break;
            case 2030:
                NativeCaller.UserDeviceSharingRemoving(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 2034:
                NativeCaller.UserDeviceSharingAdminGetUserLis(Integer.parseInt(params.get(0)));
                break;
            case 3003:
                NativeCaller.DeviceGetWlanInfo();
                break;
            case 3015:
                // params[0] is the device id; handleCtrlTimeout supplies RuntimeState.deviceId.
                NativeCaller.SelectedDeviceId(Integer.parseInt(params.get(0)));
                break;
            case 3018:
                NativeCaller.UserSetdeviceOrderRecord(Integer.parseInt(params.get(0)),
                        Integer.parseInt(params.get(1)),
                        Boolean.parseBoolean(params.get(2)),
                        Boolean.parseBoolean(params.get(3)),
                        Integer.parseInt(params.get(4)),
                        Integer.parseInt(params.get(5)));
                break;
            case 3020:
                NativeCaller.UserDeletedeviceOrderRecord(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3046:
                NativeCaller.DeviceExploreClean(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 2023:
                NativeCaller.ModifyDeviceNickname(Integer.parseInt(params.get(0)), params.get(1));
                break;
            case 2024:
                NativeCaller.UserSetDefaultOptdevice(Integer.parseInt(params.get(0)));
                break;
            case 2025:
                NativeCaller.UserGetLanguageParams();
                break;
            case 2026:
                NativeCaller.UserSetLanguageParams(Integer.parseInt(params.get(0)));
                break;
            case 3008:
                NativeCaller.DeviceBackCharge(Integer.parseInt(params.get(0)), Boolean.parseBoolean(params.get(1)));
                break;
            case 3009:
                NativeCaller.DeviceAreaClean(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3010:
                NativeCaller.DeviceAutoClean(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3011:
                // type is fixed at 1 and the last float at 0; the other four arguments come from
                // params 0 to 3.
                NativeCaller.DeviceNavigateMove(Integer.parseInt(params.get(0)), 1, Integer.parseInt(params.get(1)), Float.parseFloat(params.get(2)), Float.parseFloat(params.get(3)), 0.f);
                break;
            case 3025:
                NativeCaller.DeviceParamsSetting(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3026:
                // No native call for 3026, yet the timer and dialog started above still run.
                break;
            case 3027:
                // Same native call and arguments as 3025.
                NativeCaller.DeviceParamsSetting(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3034:
                NativeCaller.DeviceZeroCalibration(1);
                break;
            case 3035:
                NativeCaller.DeviceQuietHours(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)), Integer.parseInt(params.get(2)));
                break;
            case 3036:
                break;
            case 3040:
                NativeCaller.DeviceSeekLocaltion(Integer.parseInt(params.get(0)));
                break;
            case 3041:
                NativeCaller.DeviceBorderClean(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3042:
                NativeCaller.DeviceMopFloorClean(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3043:
                NativeCaller.DeviceScrewCleanInfo(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3044:
                NativeCaller.DeviceSetCleanPerferenceInfo(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            default:
                break;
        }
    }

    /**
     * Example: 3010 queues the 8000 ms timeout and posts the dialog, 160 posts only the dialog and
     * never times out, and 3015 gets only the timeout, so a resend shows no dialog. busy is set
     * for every code.
     */
    private void startTimer(Context context, int rsp) {
        RobotLog.info(logTag, "startTimer rsp = " + rsp);
        busy = true;
        Message msg = Message.obtain();
        msg.what = MSG_TIMEOUT;
        // arg1 carries the code so CtrlHandler can tell a 3015 timeout from the others.
        msg.arg1 = rsp;

        if (rsp != 160) {
            handler.sendMessageDelayed(msg, TIMEOUT_MS);
        }
        if (rsp != 3015) {
            // Posted rather than called directly so the dialog is built on the main thread.
            handler.post(new ProcessRunnable(this, context, rsp));
        }
    }

    /**
     * Ends a request after a timeout: a toast through the stored context, then busy and the dialog
     * are cleared. currentCtrlTimes is not touched here.
     */
    public void showNetError(final int rsp) {
        RobotLog.info(logTag, "Please check network");
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.please_check_net), Toast.LENGTH_SHORT).show();
        }
        busy = false;
        dismissDialog();
    }

    /**
     * Reached on the main thread through ProcessRunnable. Any older dialog is closed first, so
     * only one is tracked at a time.
     */
    final void showProgressDialog(Context context, int rsp) {
        RobotLog.info(logTag, "processThread");
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                RobotLog.logExceptionWithMessage(logTag, "mProgressDialog dismiss Exception", e);
            }
            progressDialog = null;
        }
        if (context == null) {
            RobotLog.info(logTag, "mContext is null");
            return;
        }
        RobotLog.info(logTag, "show ProgressDialog");
        // The dialog is built and stored even for a non-Activity context; there it is never shown
        // but is still dismissed later.
        progressDialog = new Dialog(context, R.style.CustomProgressDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.loading, null);
        ImageView mImageView = root.findViewById(R.id.loading_image);
        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        mImageView.startAnimation(myAnim);
        progressDialog.setContentView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Not cancelable, so only resetState, showNetError or the next showProgressDialog remove
        // it.
        progressDialog.setCancelable(false);
        if (!(context instanceof Activity)) {
            return;
        }
        // A finishing Activity has no window a new dialog can attach to, so showing is skipped;
        // the catch below logs any other failure of show.
        if (((Activity) context).isFinishing()) {
            return;
        }
        try {
            progressDialog.show();
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(logTag, "show Dialog Exception", e);
        }
    }
}
