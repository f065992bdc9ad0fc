/*
 * Declares the Java side of a JNI bridge to the native library NetworkJni. Every method is public
 * static native, so all behaviour sits in native code, and the only Java logic is the static block
 * that loads the library. NativeCallManager.invokeNative maps its request codes onto many of these
 * calls, parsing its string parameters into the int, long, float and boolean arguments shown, and
 * checks NetConnctStatus before dispatching. NetConnctStatus and NetOnlinetStatus return a boolean
 * and the rest return void, so no result comes back through the other Java signatures.
 */
package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;

import com.mivevo.log.RobotLog;

public class NativeCaller {
    private static final String TAG = "NativeCaller";

    static {
        // Runs once, when the class is first initialized, so the library is loaded before any
        // native method below is bound.
        try {
            RobotLog.info(TAG, "System.loadLibrary");
            System.loadLibrary("NetworkJni");
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage(TAG, "loadLibrary Exception", e);
        }
    }

    public static native void SetCallbackContext(Context context);

    public static native void NetworkInit(final String ip, final int port,
                                          final String deviceAddr, final int devAddrLen,
                                          final boolean ctrlMode,
                                          final String config_path,
                                          final String system_path,
                                          final String photoPath);

    public static native void NetworkUnInit();

    //------------User related interface-----------
    public static native void SelectedDeviceId(int deviceId);

    public static native void SetServerHost(String FtpIp, String FileIp);

    /**
     * Request 1001 calls this with RuntimeState.userId and RuntimeState.sessionId, the latter in
     * the UserName slot.
     */
    public static native void SetUserInfo(int UserId, String UserName);

    public static native void SetClientInfo(int ClientId, String Version);

    public static native void SetNetStatus(int ClientId, String Version, String NetTag);

    /**
     * invokeNative reads this first; a false result with an Activity context stops the request
     * with a toast.
     */
    public static native boolean NetConnctStatus();

    public static native boolean NetOnlinetStatus();

    public static native void DeviceListOnlineStatus(final int[] lDeviceIDList, final int nLen);

    public static native void ClearupDeviceInfo();

    public static native void SetDeviceWorkStatus(final int status);

    public static native void GetDeviceWorkStatus();
    public static native void ApModeConnect(String ssid , String passwd , int encrytype , String mSerialno);
    public static native void ApModeExit();

    /**
     * Request 2011 fills the first five arguments from params 0 to 4, parsing type and lang as
     * ints, and always passes true as the last.
     */
    public static native void UserRegister(final String mobileNumber,
                                           final String code, final String password,
                                           int type, int lang, boolean getPhoneNumberManually);


    public static native void LockAtDevice(boolean lDeviceID);
    public static native void UserBindEmail(final String email, final String code);

    public static native void UserUnBindEmail();

    public static native void UserNormalRegister(final String nickName, final String password, int type, int lang);

    public static native void UserDownloadAvatarDate();
    public static native void UserUploadAvatarDate(byte[] imgObj);


    /**
     * Request 2001: params 0 and 1 as strings, params[2] through Boolean.parseBoolean and
     * params[3] through Integer.parseInt; invokeNative keeps these params out of its log.
     */
    public static native void UserLogin(final String userName, final String password,
                                        boolean remember, final int type);

    /**
     * Request 2004; takes no params.
     */
    public static native void UserLogout();


    public static native void UserDeleteAccount(final String account);

    /**
     * Request 2005 passes params[0] as newPwd and params[1] as oldPwd, in that order.
     */
    public static native void UserChangePassword(final String newPwd, final String oldPwd);


    /**
     * Request 2006: three strings from params 0 to 2, then the int type parsed from params[3].
     */
    public static native void UserResetPassword(final String phonenumber,
                                                final String newPassword,
                                                final String code, final int type);

    /**
     * Codes 2003, 2007 and 2010 all reach this with params[0] and three ints parsed from params 1
     * to 3.
     */
    public static native void UserGetAuthcode(String phonenumber, int type, int loginType, int bindEmailType);


    /**
     * Request 2008; takes no params.
     */
    public static native void UserGetPropertyInfo();


    /**
     * Request 2009: params[0] parsed as the int type, params[1] passed as the property text.
     */
    public static native void UserModifyPropertyInfo(final int type, final String property);


    /**
     * Request 2012 parses params[0] into this int argument.
     */
    public static native void UserGetDeviceLists(int bForceUpdate);

    /**
     * Request 2024, with params[0] as the device id.
     */
    public static native void UserSetDefaultOptdevice(final int deviceID);

    public static native void UserAddDevice(final String code);

    public static native void UserGetDeviceIDBySN(final String serialNumber);

    /**
     * Request 2014, with params[0] as the device id.
     */
    public static native void UserDeleteDevice(int deviceID);

    /**
     * Request 2028: an int from params[0] and the tag text from params[1].
     */
    public static native void UserDeviceSharingAsking(int deviceID, final String devTag);

    /**
     * Request 2013 parses params[2] with Long.parseLong, so transId may go beyond the int range.
     */
    public static native void UserDeviceSharingAskingConfirmReply(int deviceID, boolean confirm, long transId);

    /**
     * Request 2030, with two ints from params 0 and 1.
     */
    public static native void UserDeviceSharingRemoving(int deviceID, int robotid);

    public static native void UserDeviceSharingRemovingConfirmReply(int deviceID, long transId);

    public static native void UserDeviceSharingAdminTransfer(int deviceID, int robotid);

    public static native void UserDeviceSharingAdminTransferConfirm(int deviceID, int robotid, long transId);

    public static native void UserDeviceSharingAdminTransferConfirmReply(int deviceID, boolean confirm, int trasnType);

    /**
     * Request 2034, with params[0] as robotid.
     */
    public static native void UserDeviceSharingAdminGetUserLis(int robotid);

    public static native void UserChangeNameParams(final int type, final int deviceID,
                                                   final String deviceName);

    public static native void GetdeviceOnlineStatus(int deviceID);

    /**
     * Request 3022, with params[0] as the device id.
     */
    public static native void GetdeviceGlobalInfo(int deviceID);

    /**
     * Request 3029: two ints, then a flag from Boolean.parseBoolean, which yields false for any
     * text other than true in any letter case.
     */
    public static native void UserSetDeviceTime(final int type, final int deviceID, boolean flag);

    /**
     * Request 3030; takes no params.
     */
    public static native void UserGetDeviceTime();

    //---------------------Device control related interface-------------------
    public static native void DeviceCtrlVersion(int version);

    public static native void PullCleanRealMapData(int Ticket);

    /**
     * Request 3008: deviceID from params[0], autoFlag from params[1].
     */
    public static native void DeviceBackCharge(int deviceID, boolean autoFlag);

    /**
     * Request 3009, with two ints from params 0 and 1.
     */
    public static native void DeviceAreaClean(int deviceID, int areaID);

    /**
     * Request 3010, with two ints from params 0 and 1.
     */
    public static native void DeviceAutoClean(int deviceID, int power);

    /**
     * Request 3046, with two ints from params 0 and 1.
     */
    public static native void DeviceExploreClean(int deviceID, int power);

    /**
     * Request 3011 passes params[0] as deviceID, 1 as type, params[1] as polygon, params[2] and
     * params[3] as x0 and y0, and 0 as sita.
     */
    public static native void DeviceNavigateMove(int deviceID, int type, int polygon,
                                                 float x0, float y0, float sita);

    /**
     * Request 3013, with two ints from params 0 and 1.
     */
    public static native void DevicePointClean(int deviceID, int power);

    /**
     * Request 3014 always passes 1.
     */
    public static native void DeviceResetDefaultSetting(int deviceID);

    /**
     * Request 3034 always passes 1.
     */
    public static native void DeviceZeroCalibration(int deviceID);

    /**
     * Request 3035, with three ints from params 0 to 2.
     */
    public static native void DeviceQuietHours(int deviceID, int quite_enable, int start_time);

    /**
     * Request 3040, with params[0] as jSound.
     */
    public static native void DeviceSeekLocaltion(int jSound);

    /**
     * Request 3041, with two ints from params 0 and 1.
     */
    public static native void DeviceBorderClean(int deviceID, int power);

    /**
     * Request 3042, with two ints from params 0 and 1.
     */
    public static native void DeviceMopFloorClean(int deviceID, int power);

    /**
     * Request 3043, with two ints from params 0 and 1.
     */
    public static native void DeviceScrewCleanInfo(int deviceID, int enable);

    /**
     * Request 3044, with two ints from params 0 and 1.
     */
    public static native void DeviceSetCleanPerferenceInfo(int deviceID, int perference);

    public static native void DeviceResetConsumables(int stuffID);

    public static native void DeviceManualCtrl(int deviceID, int ctrlId);

    public static native void DeviceGetAllGlobalMap();

    public static native void DeviceSetWaitingMaps(int deviceID);

    public static native void DeviceSetAreaCleanInfo(final int[] polygons,
                                                     final int[] areaIds,
                                                     final float[] params,
                                                     final int len);

    public static native void DeviceSetMapIDAreaCleanInfo(int mapIndex,
                                                          int mapType,
                                                          final int[] polygons,
                                                          final int[] sectIds,
                                                          final int[] patternss,
                                                          final float[] params,
                                                          final int len);

    public static native void DeviceSetMapIDVirwallListInfo(int mapIndex,
                                                            int wallType,
                                                            final int[] unreachAbleX,
                                                            final int[] unreachAbleY,
                                                            final int[] virtualWallX,
                                                            final float[] virtualWallY,
                                                            final int len);

    /**
     * Request 3023; takes no params.
     */
    public static native void DeviceEnableUpGrade();

    public static native void DeviceGetAreaCleanInfo();

    public static native void DeviceSetVirwallData(int type, int id, int len, final float[] params);

    public static native void DeviceSetVirwallDataExt(final int[] nBrushId,
                                                      final int[] nType,
                                                      final int[] nBargeRoom,
                                                      final float[] fParams,
                                                      final int nCount);

    public static native void DeviceGetVirwallData();

    /**
     * Requests 3025 and 3027 both reach this with ints from params 0 and 1.
     */
    public static native void DeviceParamsSetting(int deviceID, int disableMop);

    public static native void DeviceSetWindWaterferenceInfo(int deviceID, int mode);

    /**
     * Request 3003; takes no params.
     */
    public static native void DeviceGetWlanInfo();

    public static native void DeviceTargetModeRoomClean(int basp, int addr, int nPara, byte[] roomIndex);

    public static native void DeviceAutoEcoClean();

    public static native void DeviceSetHistoryMap(int deviceID, int deviceMapIndex);

    public static native void DeviceSetAutoInstallParams(int mapType);

    public static native void DeviceGetAutoInstallParams();

    /**
     * Request 3005; takes no params.
     */
    public static native void GetdeviceCleanRecords();

    public static native void GetdeviceCleanRecordImage(int fileId);

    /**
     * Request 3006 when params[0] is 0, with the task id from params[1].
     */
    public static native void DeleteCleanRecordByTaskid(int taskId);

    /**
     * Request 3006 for any other params[0], with params[1] and params[2].
     */
    public static native void DeleteCleanRecordByTime(int taskid, int bclean);

    public static native void UserGetHistoryMapData(int mapIndex);

    public static native void QueryAppNewestVersion(int type, String versionInfo);

    public static native void UserForceCheckupgrade(int type, int deviceID);

    public static native void QueryDeviceUpgPackageInfo();

    public static native void DeviceGetConsumablesParams(int jSound);

    public static native void DeviceGetIntoModeIdle(int jSound);

    /**
     * Request 2026, with params[0] as langType.
     */
    public static native void UserSetLanguageParams(int langType);

    /**
     * Request 2025; takes no params.
     */
    public static native void UserGetLanguageParams();

    public static native void DeviceGetGlobalParams(int jSound);

    public static native void DeviceMapIDGetOrderCleanTask();

    public static native void DeviceMapIDGetGlobalMapData(int mapId);

    public static native void DeviceMapIDClearHisttoryMap();

    public static native void DeviceSplitRoom(int unReachXY0, int unReachXY1,
                                              int unReachXY2, int unReachXY3,
                                              float unReachXY4, float unReachXY5,
                                              float unReachXY6, float unReachXY7);

    public static native void DeviceMapIDGetOrderRoomsCleanTask();

    public static native void DeviceMapIDAddOrderCleanRoomsTask(final byte[] roomSecionId,
                                                                final byte[] cleanTimes,
                                                                final byte[] jpowerLevel);

    public static native void DeviceMapIDAddOrderCleanTask(final byte[] cleanTimes);


    public static native void DeviceMapIDDeleteOrderCleanTask(int planIndex);

    public static native void UserSelectMapPlan(final int jDeviceID, final int mapIndex, final int planIndex);

    public static native void IgnoreFirstMapName();

    public static native void UserSetPlanParams(int jDeviceID, int mapId,
                                                String time, String date, int timeNum,
                                                byte[] dateConstruct, int cycleId, byte[] timeCycle);

    /**
     * Request 3018: params 0 and 1 as ints, 2 and 3 as booleans, 4 and 5 as ints.
     */
    public static native void UserSetdeviceOrderRecord(final int jSound,
                                                       int planid,
                                                       boolean triggerflag,
                                                       boolean activeflag,
                                                       int planCreateType,
                                                       int cleanType);

    /**
     * Request 3020, with two ints from params 0 and 1.
     */
    public static native void UserDeletedeviceOrderRecord(int deviceID, int reviseType);

    public static native void DeviceMapIDNavigateMove(int jSound, int unReachXY0,
                                                      float unReachXY2, float unReachXY3, float unReachXY4);

    /**
     * Request 2023: an int from params[0] and the name text from params[1].
     */
    public static native void ModifyDeviceNickname(int jSound, String deviceName);

    public static native void UserGetDeviceReadmeInfo(int readmeType,
                                                      String readmePlatform,
                                                      String readmeDevice,
                                                      int readmeDeviceNum,
                                                      int readmeLanguage);


    public static native void DeviceArrageRoom(int deviceId, int field, int humanintervention,
                                               byte[] roomsplitinfo);

    public static native void UserGetAPPReadmeInfo(int readmeType,
                                                   String readmePlatform,
                                                   String readmeDevice,
                                                   int readmeDeviceNum);

}
