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
        post(cmd, 0, message(cmd, result, info), null);
    }

    /** Result 0 when the robot did it, else a failure. */
    static void done(int cmd, boolean ok) {
        answer(cmd, ok ? 0 : StubCloud.BAD_PARAMETER, null);
    }

    /** The JSON text of an answer. */
    private static String message(int cmd, int result, JsonObject info) {
        JsonObject json = new JsonObject();
        json.addProperty("cmdId", cmd);
        json.addProperty("result", result);
        json.add("info", info != null ? info : new JsonObject());
        return json.toString();
    }

    /** Binary answer (messageType 1). */
    static void answerBinary(final int cmd, final byte[] data) {
        post(cmd, 1, null, data);
    }

    /** JSON with bytes (messageType 2), as a record's picture comes. */
    static void answerWithBytes(final int cmd, JsonObject info, final byte[] data) {
        post(cmd, 2, message(cmd, 0, info), data);
    }

    /** Hands an answer to BridgeService on the main looper, as the library's thread does. */
    private static void post(final int cmd, final int messageType, final String text, final byte[] data) {
        new Handler(Looper.getMainLooper()).post(
                () -> BridgeService.onNativeMessage(cmd, messageType, text, data, data != null ? data.length : 0));
    }

    // ------------ library state ------------

    @Implementation
    protected static void SetCallbackContext(Context ctx) {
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

    /** The server host the library talks to, as NetworkInit or SetServerHost last set it. */
    public static String serverHost() {
        return host;
    }

    // ------------ jobs 9-14, 16 (menu, user, language, help, session events, network, logs) ------------

    @Implementation
    protected static void UserDownloadAvatarDate() {
        StubCloud.avatar(userId, sessionId);
    }

    @Implementation
    protected static void UserUploadAvatarDate(byte[] image) {
        StubCloud.uploadAvatar(userId, sessionId, image);
    }

    // ------------ jobs 17-19 (device list, delete, share, add device) ------------

    /** Wi-Fi setup through the access point the phone is on: the robot behind it gets the network and password. */
    @Implementation
    protected static void ApModeConnect(String ssid, String passwd, int encrytype, String serialNo) {
        String ap = StubWifi.phoneSsid();
        for (StubRobot robot : StubCloud.robots.values()) {
            if (ap != null && ap.equals(robot.ap)) {
                robot.setUp(ssid, passwd);
            }
        }
    }

    @Implementation
    protected static void UserGetDeviceIDBySN(String serialNumber) {
        StubCloud.deviceIdBySn(userId, sessionId, serialNumber);
    }

    @Implementation
    protected static void UserAddDevice(String serialNumber) {
        StubCloud.addDevice(userId, sessionId, serialNumber);
    }

    @Implementation
    protected static void UserSetDefaultOptdevice(int deviceId) {
        StubCloud.setDefaultDevice(userId, sessionId, deviceId);
    }

    // ------------ jobs 20-25 (home: control, status, map, faults, cleaning, modes, recharge) ------------

    // Each device command goes to the robot in hand (robot()), which answers from its state
    // (StubRobot's sections); none when no robot is in hand. A new command is one @Implementation
    // here passing a StubRobot method to withRobot().

    /** The robot that the signed-in user has taken control of (SelectedDeviceId), or null. */
    static StubRobot robot() {
        synchronized (StubCloud.class) {
            StubRobot robot = StubCloud.robots.get(selectedDevice);
            return robot != null && robot.online && StubCloud.user(userId, sessionId) != null ? robot : null;
        }
    }

    /** Passes a request to the robot in hand; with none, it goes unanswered. */
    static void withRobot(java.util.function.Consumer<StubRobot> request) {
        StubRobot robot = robot();
        if (robot != null) {
            request.accept(robot);
        }
    }

    /** Passes a request to the robot in hand; with none, cmd is answered with a failure. */
    static void withRobot(int cmd, java.util.function.Consumer<StubRobot> request) {
        StubRobot robot = robot();
        if (robot == null) {
            done(cmd, false);
        } else {
            request.accept(robot);
        }
    }

    @Implementation
    protected static void GetDeviceWorkStatus() {
        withRobot(robot -> robot.pushStatus());
    }

    /** The argument is a section mask (RobotMapApi.parseGlobalInfo's bits), answered by 4015. */
    @Implementation
    protected static void DeviceMapIDGetGlobalMapData(int mask) {
        withRobot(robot -> robot.mapRequest(mask));
    }

    @Implementation
    protected static void DeviceGetAllGlobalMap() {
        withRobot(robot -> robot.answerStoredMaps());
    }

    /** 3010: auto clean; running status 1, paused 4. */
    @Implementation
    protected static void DeviceAutoClean(int deviceId, int action) {
        withRobot(robot -> robot.clean(3010, action, 1, 4));
    }

    /** 3041: edge clean; running 25, paused 27. */
    @Implementation
    protected static void DeviceBorderClean(int deviceId, int action) {
        withRobot(robot -> robot.clean(3041, action, 25, 27));
    }

    /** 3042: mopping; running 36, paused 37. */
    @Implementation
    protected static void DeviceMopFloorClean(int deviceId, int action) {
        withRobot(robot -> robot.clean(3042, action, 36, 37));
    }

    /** 3046: explore, a run over the whole floor; home knows it by the auto statuses, 1 and 4. */
    @Implementation
    protected static void DeviceExploreClean(int deviceId, int action) {
        withRobot(robot -> robot.clean(3046, action, 1, 4));
    }

    /** 3008: back to the dock (true), or off charge / stop going back (false). */
    @Implementation
    protected static void DeviceBackCharge(int deviceId, boolean go) {
        withRobot(robot -> robot.backCharge(go));
    }

    /** 3040: find robot, it sounds. */
    @Implementation
    protected static void DeviceSeekLocaltion(int sound) {
        withRobot(robot -> robot.seek());
    }


    // ------------ jobs 26-32 (home: spot, areas, walls, rooms, suction, maps, plans, records) ------------

    @Implementation
    protected static void DeviceMapIDNavigateMove(int mapHeadId, int ctrl, float x, float y, float phi) {
        withRobot(robot -> robot.spot(mapHeadId, ctrl, x, y));
    }

    /** 3011: type and angle are fixed by the caller; x = y = 1100 ends the spot clean. */
    @Implementation
    protected static void DeviceNavigateMove(int deviceId, int type, int polygon, float x, float y, float sita) {
        withRobot(robot -> robot.navigate(x, y));
    }

    /** 3009: area clean; running status 30, paused 31. */
    @Implementation
    protected static void DeviceAreaClean(int deviceId, int action) {
        withRobot(robot -> robot.clean(3009, action, 30, 31));
    }

    @Implementation
    protected static void DeviceSetMapIDAreaCleanInfo(int mapHeadId, int flag, int[] types, int[] ids, int[] counts,
                                                      float[] points, int n) {
        withRobot(robot -> robot.setAreas(false, mapHeadId, types, ids, counts, points, n));
    }

    @Implementation
    protected static void DeviceSetMapIDVirwallListInfo(int mapHeadId, int flag, int[] types, int[] ids, int[] counts,
                                                        float[] points, int n) {
        withRobot(robot -> robot.setAreas(true, mapHeadId, types, ids, counts, points, n));
    }

    @Implementation
    protected static void DeviceTargetModeRoomClean(int mode, int opt, int n, byte[] roomIds) {
        withRobot(robot -> robot.roomClean(mode, opt, n, roomIds));
    }

    @Implementation
    protected static void DeviceSetCleanPerferenceInfo(int what, int value) {
        withRobot(robot -> robot.setPreference(what, value));
    }

    @Implementation
    protected static void UserSelectMapPlan(int mapHeadId, int planId, int ctrl) {
        withRobot(robot -> robot.selectMapPlan(mapHeadId, planId, ctrl));
    }

    @Implementation
    protected static void DeviceSetHistoryMap(int mapHeadId, int taskId) {
        withRobot(robot -> robot.useRecordMap(mapHeadId, taskId));
    }

    @Implementation
    protected static void DeviceSetWaitingMaps(int save) {
        withRobot(robot -> robot.saveMap(save));
    }

    // ------------ jobs 33, 36, 37 (map editor, history, plans) ------------

    /**
     * Merge: the set count, then per set its size and room ids. A merge or split that the robot
     * can't do is answered -1.
     */
    @Implementation
    protected static void DeviceArrageRoom(int mapHeadId, int field, int length, byte[] sets) {
        withRobot(3518, robot -> robot.editMap(3518, -1, mapHeadId,
                m -> StubMapEdit.merge(m, java.util.Arrays.copyOf(sets, length))));
    }

    /** Split of a room by the line (x0, y0)-(x1, y1) in metres. */
    @Implementation
    protected static void DeviceSplitRoom(int mapHeadId, int type, int roomId, int length,
                                          float x0, float y0, float x1, float y1) {
        withRobot(3518, robot -> robot.editMap(3518, -1, mapHeadId, m -> StubMapEdit.split(m, roomId, x0, y0, x1, y1)));
    }

    @Implementation
    protected static void UserSetPlanParams(int mapHeadId, int planId, String planName, String mapName,
                                            int roomCount, byte[] rooms, int wallCount, byte[] walls) {
        withRobot(3505, robot -> robot.editMap(3505, StubCloud.BAD_PARAMETER, mapHeadId,
                    m -> StubMapEdit.savePlan(m, planId, planName, mapName, roomCount, rooms, wallCount, walls)));
    }

    @Implementation
    protected static void GetdeviceCleanRecords() {
        withRobot(3005, robot -> answer(3005, 0, robot.recordList()));
    }

    /** Answered with the record's picture and its task id, with no answer when it is gone. */
    @Implementation
    protected static void GetdeviceCleanRecordImage(int taskId) {
        StubRobot robot = robot();
        byte[] picture = robot != null ? robot.recordPicture(taskId) : null;
        if (picture != null) {
            JsonObject info = new JsonObject();
            info.addProperty("taskid", taskId);
            answerWithBytes(3007, info, picture);
        }
    }

    @Implementation
    protected static void DeleteCleanRecordByTaskid(int taskId) {
        withRobot(3006, robot -> done(3006, robot.deleteRecord(taskId)));
    }

    @Implementation
    protected static void DeleteCleanRecordByTime(int begin, int end) {
        withRobot(3006, robot -> done(3006, robot.deleteRecords(begin, end)));
    }

    @Implementation
    protected static void DeviceMapIDGetOrderRoomsCleanTask() {
        withRobot(3524, robot -> answer(3524, 0, robot.orderList()));
    }

    /** Room ids, 32-byte names, and the 30-byte header (StubRobot.Order). */
    @Implementation
    protected static void DeviceMapIDAddOrderCleanRoomsTask(byte[] roomIds, byte[] roomNames, byte[] header) {
        withRobot(3525, robot -> done(3525, robot.setOrder(roomIds, roomNames, header)));
    }

    @Implementation
    protected static void DeviceMapIDDeleteOrderCleanTask(int orderId) {
        withRobot(3513, robot -> done(3513, robot.deleteOrder(orderId)));
    }

    // ------------ jobs 34, 35, 38, 39 (settings, consumables, manual control, guides) ------------

    @Implementation
    protected static void GetdeviceGlobalInfo(int deviceID) {
        StubRobot robot = robot();
        if (robot == null || robot.id != deviceID) {
            done(3022, false);
        } else {
            answer(3022, 0, robot.globalInfo());
        }
    }

    @Implementation
    protected static void ModifyDeviceNickname(int deviceId, String name) {
        StubCloud.rename(userId, sessionId, deviceId, name);
    }

    /** 3029: the phone's UTC seconds and its time zone offset in seconds. */
    @Implementation
    protected static void UserSetDeviceTime(int utcSeconds, int offsetSeconds, boolean flag) {
        withRobot(3029, robot -> {
            boolean ok = Math.abs(offsetSeconds) <= 14 * 3600;
            if (ok) {
                robot.timeZone = offsetSeconds;
            }
            done(3029, ok);
        });
    }

    @Implementation
    protected static void UserGetDeviceTime() {
        withRobot(3030, robot -> {
            JsonObject info = new JsonObject();
            info.addProperty("deviceTimezone", robot.timeZone);
            answer(3030, 0, info);
        });
    }

    /** 3035: on/off, start and end in minutes of the day. */
    @Implementation
    protected static void DeviceQuietHours(int enable, int start, int end) {
        withRobot(3035, robot -> done(3035, robot.setQuietHours(enable, start, end)));
    }

    /** Sent as 3025 and as 3027; the answer is 3027. */
    @Implementation
    protected static void DeviceParamsSetting(int type, int value) {
        withRobot(3027, robot -> done(3027, robot.setParam(type, value)));
    }

    @Implementation
    protected static void DeviceMapIDClearHisttoryMap() {
        withRobot(3504, robot -> {
            robot.clearHistoryMaps();
            done(3504, true);
        });
    }

    @Implementation
    protected static void DeviceZeroCalibration(int deviceID) {
        withRobot(3034, robot -> {
            robot.calibrations++;
            done(3034, true);
        });
    }

    @Implementation
    protected static void DeviceEnableUpGrade() {
        withRobot(3023, robot -> done(3023, robot.upgrade()));
    }

    @Implementation
    protected static void DeviceGetAutoInstallParams() {
        withRobot(3509, robot -> {
            JsonObject info = new JsonObject();
            info.addProperty("check_upgrade", robot.autoUpgrade);
            answer(3509, 0, info);
        });
    }

    @Implementation
    protected static void DeviceSetAutoInstallParams(int enable) {
        withRobot(3510, robot -> {
            boolean ok = enable == 0 || enable == 1;
            if (ok) {
                robot.autoUpgrade = enable;
            }
            done(3510, ok);
        });
    }

    @Implementation
    protected static void DeviceResetDefaultSetting(int deviceID) {
        withRobot(3014, robot -> {
            robot.factoryReset();
            done(3014, true);
        });
    }

    @Implementation
    protected static void DeviceGetConsumablesParams(int deviceId) {
        StubRobot robot = robot();
        if (robot == null || robot.id != deviceId) {
            done(3516, false);
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("main_brush_time", robot.consumableHours[0]);
        info.addProperty("side_brush_time", robot.consumableHours[1]);
        info.addProperty("filter_time", robot.consumableHours[2]);
        info.addProperty("dishcloth_time", robot.consumableHours[3]);
        answer(3516, 0, info);
    }

    @Implementation
    protected static void DeviceResetConsumables(int type) {
        withRobot(3517, robot -> done(3517, robot.resetConsumable(type)));
    }

    /** 10 enters manual mode (answered by the 3500 push); drive codes get no answer. */
    @Implementation
    protected static void DeviceManualCtrl(int deviceId, int code) {
        StubRobot robot = robot();
        if (robot != null && robot.id == deviceId) {
            robot.manualControl(code);
        }
    }
}
