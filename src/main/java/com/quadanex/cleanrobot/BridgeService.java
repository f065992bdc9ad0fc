package com.quadanex.cleanrobot;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.VersionUtils;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;

/**
 * The answer side of the native library: getInstance starts the library once per process, and
 * the library hands every answer to the static entry points below, from its own thread. Each
 * answer goes, on the main thread, to the screen registered at the time it arrives.
 */
public class BridgeService {

    private static final String TAG = "BridgeService";

    /**
     * 0 leaves the port to the library.
     */
    private static final int SERVER_PORT = 0;

    /**
     * The user's devices, as the device list last received them. Serialized with ObjectCache.
     */
    public static ArrayList<Device> sDevices = new ArrayList<>();

    private static BridgeService instance;
    private static MessageCallback messageCallback;
    private static ApConfigCallback apConfigCallback;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface MessageCallback {
        /**
         * messageType 0 carries JSON in message, 1 binary data in record, 2 text plus bytes.
         */
        void onMessage(int rs_cmd, int messageType, String message, byte[] record, int length);
    }

    public interface ApConfigCallback {
        /**
         * The robot's answer to NativeCaller.ApModeConnect; the second argument is its serial
         * number.
         */
        void onApConfigMessage(int what, String deviceSn);
    }

    private BridgeService(Context context) {
        // The saved server host, else the first one.
        String host = SharedPreferencesUtils.getString(context, "appConfigue", "serverUrl");
        if (TextUtils.isEmpty(host)) {
            host = ServerConfig.serverHosts[0];
        }
        RobotLog.info(TAG, "NetworkInit host : " + host);
        NativeCaller.SetCallbackContext(context);
        NativeCaller.NetworkInit(host, SERVER_PORT, "", 0, false,
                context.getFilesDir().getPath(), context.getCacheDir().getPath(),
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
        NativeCaller.SetClientInfo(Integer.parseInt(ServerConfig.productId), VersionUtils.getVersionName(context));
    }

    public static synchronized BridgeService getInstance(Context context) {
        if (instance == null) {
            instance = new BridgeService(context);
        }
        return instance;
    }

    public static void setMessageCallbackInterface(MessageCallback callback) {
        messageCallback = callback;
    }

    public static void setApConfigCallbackInterface(ApConfigCallback callback) {
        apConfigCallback = callback;
    }

    /**
     * Called by the native library with each answer.
     */
    public static void onNativeMessage(final int rs_cmd, final int messageType, final String message, final byte[] record, final int length) {
        final MessageCallback callback = messageCallback;
        if (callback == null) {
            RobotLog.warn(TAG, "no screen for rs_cmd " + rs_cmd);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(rs_cmd, messageType, message, record, length);
            }
        });
    }

    /**
     * Called by the native library with the robot's answer in access-point mode.
     */
    public static void onApConfigMessage(final int what, final String serialNo) {
        final ApConfigCallback callback = apConfigCallback;
        if (callback == null) {
            RobotLog.warn(TAG, "no ap config screen for " + what);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onApConfigMessage(what, serialNo);
            }
        });
    }
}
