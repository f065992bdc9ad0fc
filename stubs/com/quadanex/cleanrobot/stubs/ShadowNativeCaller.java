package com.quadanex.cleanrobot.stubs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library libNetworkJni, which can't be had here: a Robolectric shadow of
 * NativeCaller (registered in robolectric.properties). It keeps the library's own state (server
 * host, phone network, signed-in user, selected device) and passes each request to the in-memory
 * cloud, StubCloud, whose answers go back through BridgeService's entry points, posted to the main
 * looper as an answer from the library's thread would arrive.
 *
 * A new answer: add an @Implementation here for the native method that the screen calls, and a
 * method in StubCloud (or StubRobot) that works the answer out from its state and calls answer().
 */
@Implements(NativeCaller.class)
public class ShadowNativeCaller {

    static Context context;
    static String host = "";
    /** The phone's network type from SetNetStatus: 0 none, -1 not told yet. */
    static int netType = -1;
    static int userId;
    static String sessionId = "";
    static int selectedDevice;

    /** No library to load; the HTTP stand-in starts with the first use instead. */
    @Implementation
    protected static void __staticInitializer__() {
        StubHttpServer.start();
    }

    /**
     * Before each test (StubReset): the cloud and the HTTP stand-in start empty again. The library
     * stays set up as BridgeService left it, since BridgeService sets it up once per process.
     */
    static void reset() {
        netType = -1;
        userId = 0;
        sessionId = "";
        selectedDevice = 0;
        StubCloud.reset();
        StubHttpServer.reset();
    }

    /** JSON answer (messageType 0): {"cmdId", "result", "info"}. */
    static void answer(final int cmd, int result, JsonObject info) {
        JsonObject json = new JsonObject();
        json.addProperty("cmdId", cmd);
        json.addProperty("result", result);
        json.add("info", info != null ? info : new JsonObject());
        final String text = json.toString();
        new Handler(Looper.getMainLooper()).post(() -> BridgeService.onNativeMessage(cmd, 0, text, null, 0));
    }

    /** Binary answer (messageType 1). */
    static void answerBinary(final int cmd, final byte[] data) {
        new Handler(Looper.getMainLooper()).post(() -> BridgeService.onNativeMessage(cmd, 1, null, data, data.length));
    }

    // ------------ library state ------------

    @Implementation
    protected static void SetCallbackContext(Context ctx) {
        context = ctx;
    }

    @Implementation
    protected static void NetworkInit(String ip, int port, String deviceAddr, int devAddrLen, boolean ctrlMode,
                                      String configPath, String systemPath, String photoPath) {
        host = ip;
    }

    @Implementation
    protected static void SetServerHost(String ftpIp, String fileIp) {
        host = ftpIp;
    }

    @Implementation
    protected static void SetClientInfo(int clientId, String version) {
    }

    @Implementation
    protected static void SetNetStatus(int type, String ssid, String ip) {
        netType = type;
    }

    /** Connected to the server: set up with a host, and the phone has a network. */
    @Implementation
    protected static boolean NetConnctStatus() {
        return host != null && !host.isEmpty() && netType != 0;
    }

    /** Online: connected, with a signed-in user. */
    @Implementation
    protected static boolean NetOnlinetStatus() {
        return NetConnctStatus() && userId > 0;
    }

    @Implementation
    protected static void SetUserInfo(int uid, String session) {
        userId = uid;
        sessionId = session;
    }

    @Implementation
    protected static void ClearupDeviceInfo() {
        selectedDevice = 0;
    }

    // ------------ account (2001-2011) ------------

    @Implementation
    protected static void UserLogin(String userName, String password, boolean remember, int type) {
        StubCloud.login(userName, password, remember);
    }

    @Implementation
    protected static void UserGetAuthcode(String account, int type, int loginType, int lang) {
        StubCloud.sendCode(account, type);
    }

    @Implementation
    protected static void UserRegister(String account, String code, String password, int type, int lang, boolean manual) {
        StubCloud.register(account, code, password);
    }

    @Implementation
    protected static void UserResetPassword(String account, String newPassword, String code, int type) {
        StubCloud.resetPassword(account, newPassword, code);
    }

    @Implementation
    protected static void UserChangePassword(String newPwd, String oldPwd) {
        StubCloud.changePassword(userId, sessionId, newPwd, oldPwd);
    }

    @Implementation
    protected static void UserLogout() {
        StubCloud.logout(userId, sessionId);
    }

    // ------------ devices ------------

    @Implementation
    protected static void UserGetDeviceLists(int forceUpdate) {
        StubCloud.deviceList(userId, sessionId);
    }

    @Implementation
    protected static void UserDeleteDevice(int deviceId) {
        StubCloud.deleteDevice(userId, sessionId, deviceId);
    }

    @Implementation
    protected static void SelectedDeviceId(int deviceId) {
        if (StubCloud.selectDevice(userId, sessionId, deviceId)) {
            selectedDevice = deviceId;
        }
    }

    // ------------ jobs 1-8, 15 (start, login, register, password, about, upgrade) ------------

    // ------------ jobs 9-14, 16 (menu, user, language, help, session events, network, logs) ------------

    // ------------ jobs 17-19 (device list, delete, share, add device) ------------

    // ------------ jobs 20-25 (home: control, status, map, faults, cleaning, modes, recharge) ------------

    // ------------ jobs 26-32 (home: spot, areas, walls, rooms, suction, maps, plans, records) ------------

    // ------------ jobs 33, 36, 37 (map editor, history, plans) ------------

    // ------------ jobs 34, 35, 38, 39 (settings, consumables, manual control, guides) ------------
}
