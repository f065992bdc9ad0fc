package com.quadanex.cleanrobot.utils;

/**
 * Process-wide static state shared across screens: the signed-in user and the selected device.
 */
public class RuntimeState {
    public static String deviceVersion;
    public static String deviceCtrlVersion;
    public static String deviceSn;
    public static int deviceId;
    public static String deviceAlias;
    public static int userState;
    public static String userInfo;
    public static String sessionId;
    public static boolean flag;
    /**
     * -1 and the empty strings are the defaults that resetUserInfo restores.
     */
    public static int userId = -1;
    public static int deviceType;
    public static int mode;

    static {
        sessionId = "";
        deviceId = -1;
        deviceAlias = "";
        deviceSn = "";
        deviceVersion = "";
        deviceCtrlVersion = "";
        userState = 0;
        userInfo = "";
    }

    /**
     * deviceVersion, deviceCtrlVersion, deviceType, flag and mode are not reset here and keep their
     * values.
     */
    public static void resetUserInfo() {
        userId = -1;
        sessionId = "";
        deviceId = -1;
        deviceAlias = "";
        deviceSn = "";
        userState = 0;
        userInfo = "";
    }
}
