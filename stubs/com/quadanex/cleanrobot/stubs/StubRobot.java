package com.quadanex.cleanrobot.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for one robot cleaner known to the in-memory cloud (StubCloud). Today it holds what the
 * device list shows; its status, map and settings come with the jobs that need them.
 */
public class StubRobot {
    public final int id;
    public final String sn;
    public String alias;
    public String version = "1.0.0";
    /** The control protocol; the app enters home only on "4.0". */
    public String ctrlVersion = "4.0";
    public int type = 1;
    public boolean online = true;

    StubRobot(int id, String sn, String alias) {
        this.id = id;
        this.sn = sn;
        this.alias = alias;
    }

    // ------------ jobs 1-8, 15 (start, login, register, password, about, upgrade) ------------

    // ------------ jobs 9-14, 16 (menu, user, language, help, session events, network, logs) ------------

    // ------------ jobs 17-19 (device list, delete, share, add device) ------------

    /** Its access point while it waits for Wi-Fi setup ("JX37-0001"), else null. */
    public String ap;
    /** The Wi-Fi network it is on, null before setup. */
    public String wifi;

    /** Switched on for setup: off the cloud, its access point (model, dash, last four of its SN) in range. */
    public void openAp(String model) {
        online = false;
        ap = model + "-" + sn.substring(sn.length() - 4);
        StubWifi.add(ap, null);
    }

    /**
     * ApModeConnect through its access point: it tells the app its serial number, closes the access
     * point and joins the given network, reaching the cloud only with that network's password.
     */
    void setUp(String ssid, String password) {
        com.quadanex.cleanrobot.BridgeService.onApConfigMessage(0, sn);
        StubWifi.remove(ap);
        ap = null;
        if (StubWifi.accepts(ssid, password)) {
            wifi = ssid;
            online = true;
        }
    }

    // ------------ jobs 20-25 (home: control, status, map, faults, cleaning, modes, recharge) ------------

    // Work status: the 3500 workMode that ActivityHome.onWorkStatusChanged reads: 0 idle, 1 cleaning,
    // 4 paused, 5 charging, 10/11 going home, 25/27 edge, 36/37 mop, 30/31 area, ...
    public int workMode;
    /** Per cent. */
    public int battery = 80;
    /** 1 while charging on the dock. */
    public int chargeStatus;
    /** Of the current task: minutes, and 1/100 m2. */
    public int cleanTime, cleanSize;
    /** Suction 1..3, water 11..13, twice clean 0/1. */
    public int cleanPreference = 2, waterLevel = 12, repeatClean;
    /** 1 when the map allows spot, area and room cleans; dust box 0 none, 1 suction, 2 water tank, 3 both. */
    public int areaCleanFlag = 1, dustBoxType = 3;
    /** 0/1 fault, 2 warning, 3 notice; faultCode 0 is none. */
    public int faultType, faultCode;
    /** The stored maps; map is the one in use (null: none built yet). */
    public final java.util.List<StubRobotMap> maps = new java.util.ArrayList<>();
    public StubRobotMap map = StubRobotMap.flat(1, "Home");

    {
        maps.add(map);
    }

    public synchronized boolean cleaning() {
        return workMode == 1 || workMode == 7 || workMode == 25 || workMode == 30 || workMode == 36;
    }

    /** The status as JSON 3500 reports it. */
    public synchronized com.google.gson.JsonObject status() {
        com.google.gson.JsonObject info = new com.google.gson.JsonObject();
        info.addProperty("areaCleanFlag", areaCleanFlag);
        info.addProperty("cleanTime", cleanTime);
        // The app shows readings of 100 and more as per cent (value - 100), smaller ones as 0..4 levels.
        info.addProperty("battary", 100 + battery);
        info.addProperty("cleanSize", cleanSize);
        info.addProperty("chargeStatus", chargeStatus);
        info.addProperty("workMode", workMode);
        info.addProperty("cleanPerference", cleanPreference);
        info.addProperty("repeatClean", repeatClean);
        info.addProperty("map_head_id", map != null ? map.mapHeadId : 0);
        info.addProperty("type", faultType);
        info.addProperty("faultCode", faultCode);
        info.addProperty("dustBox_type", dustBoxType);
        info.addProperty("waterlevel", waterLevel);
        return info;
    }

    /** The status section (0x1) of the global info. */
    synchronized byte[] statusSection() {
        return java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .putInt(map != null ? map.mapHeadId : 0).putInt(maps.isEmpty() ? 0 : 1).putInt(workMode)
                .putInt(battery).putInt(chargeStatus).putInt(faultType).putInt(faultCode)
                .putInt(cleanPreference).putInt(repeatClean).putInt(cleanTime).putInt(cleanSize).array();
    }

    /** Sends the status (3500): the reply to GetDeviceWorkStatus, or a push after a change. */
    public synchronized void pushStatus() {
        ShadowNativeCaller.answer(3500, 0, status());
    }

    /** 4015 (the reply to DeviceMapIDGetGlobalMapData) or 4016 (a push): the sections of mask. */
    public synchronized void sendMap(int cmd, int mask) {
        if (map != null) {
            ShadowNativeCaller.answerBinary(cmd, map.globalInfo(mask, statusSection(), maps, cleaning()));
        }
    }

    /** Pushes the map after a change (4016) with the sections home asks for at its start (0x38FB). */
    public void pushMap() {
        sendMap(4016, 0x38FB);
    }

    /** Pushes the pose (4017) and the dock (4019). */
    public synchronized void pushPose() {
        if (map != null) {
            ShadowNativeCaller.answerBinary(4017, map.pose(cleaning()));
            ShadowNativeCaller.answerBinary(4019, map.dock());
        }
    }

    /** 4022: the stored maps. */
    synchronized void answerStoredMaps() {
        ShadowNativeCaller.answerBinary(4022, StubRobotMap.storedMaps(maps));
    }

    /**
     * A cleaning command (3010 auto; other modes with their own statuses): action 1 start, 2 pause,
     * 3 pause while an edit is open, 0 stop. Answers cmd, then pushes the new status and pose.
     */
    synchronized void clean(int cmd, int action, int runningStatus, int pausedStatus) {
        if (action == 1) {
            workMode = runningStatus;
            chargeStatus = 0;
            leaveDock();
            if (map != null && map.path.isEmpty()) {
                map.moveTo(map.dockX + 0.3f, map.dockY + 0.3f, true);
            }
        } else if (action == 2 || action == 3) {
            workMode = pausedStatus;
        } else {
            workMode = 0;
            cleanTime = 0;
            cleanSize = 0;
            if (map != null) {
                map.path.clear();
            }
        }
        ShadowNativeCaller.answer(cmd, 0, null);
        pushStatus();
        pushPose();
    }

    /** Times it has sounded to be found (DeviceSeekLocaltion, 3040). */
    public int beeps;
    /** How long the way back to the dock takes. */
    public long homeTripMs = 3000;

    synchronized void seek() {
        beeps++;
        ShadowNativeCaller.answer(3040, 0, null);
    }

    /**
     * DeviceBackCharge (3008): true sends it back to the dock (status 10), where it charges after
     * homeTripMs (status 5, notice 2103 "charging"); false takes it off charge or stops the way back.
     */
    synchronized void backCharge(boolean go) {
        if (go) {
            workMode = 10;
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(this::reachDock, homeTripMs);
        } else {
            workMode = 0;
            leaveDock();
        }
        ShadowNativeCaller.answer(3008, 0, null);
        pushStatus();
    }

    private synchronized void reachDock() {
        if (workMode != 10) {
            return;
        }
        workMode = 5;
        faultType = 3;
        faultCode = 2103;
        if (map != null) {
            map.moveTo(map.dockX, map.dockY, false);
        }
        pushStatus();
        pushPose();
    }

    /** Off the dock: the charging notice goes. */
    synchronized void leaveDock() {
        if (faultType == 3 && faultCode == 2103) {
            faultType = 0;
            faultCode = 0;
        }
    }

    /** DeviceSetCleanPerferenceInfo (3044): selector 1 suction 1..3 or water 11..13, 2 twice clean 0/1. */
    synchronized void setPreference(int selector, int value) {
        boolean ok = true;
        if (selector == 2 && (value == 0 || value == 1)) {
            repeatClean = value;
        } else if (selector == 1 && value >= 1 && value <= 3) {
            cleanPreference = value;
        } else if (selector == 1 && value >= 11 && value <= 13) {
            waterLevel = value;
        } else {
            ok = false;
        }
        ShadowNativeCaller.done(3044, ok);
        pushStatus();
    }


    // ------------ jobs 26-32 (home: spot, areas, walls, rooms, suction, maps, plans, records) ------------

    // ------------ jobs 33, 36, 37 (map editor, history, plans) ------------

    // ------------ jobs 34, 35, 38, 39 (settings, consumables, manual control, guides) ------------

    /** Settings, 0/1 unless told: voice, volume 1-10, quiet hours (on, start and end in minutes of
     * the day), carpet turbo, history-map memory, resuming an interrupted clean, auto-upgrade. */
    public int voice, volume, quietOn, quietStart, quietEnd, carpetTurbo, historyMapOn, resumeClean, autoUpgrade;
    /** The robot's clock: UTC seconds when last set, and its time zone offset in seconds. */
    public long clockSetAt;
    public int timeZone;
    /** A newer firmware the cloud offers for this robot, or null. */
    public String offeredVersion;
    public int calibrations;
    /** Hours used: main brush, side brush, filter, mop (reset types 1-4). */
    public final int[] consumableHours = new int[4];
    /** Manual drive: the motion under way, 1 forward, 2 left, 3 right, 4 back, 0 none. */
    public int drive;

    {
        factorySettings();
    }

    final synchronized void factorySettings() {
        voice = 1;
        volume = 10;
        quietOn = 1;
        quietStart = 22 * 60;
        quietEnd = 7 * 60;
        carpetTurbo = 0;
        historyMapOn = 1;
        resumeClean = 1;
        autoUpgrade = 0;
    }

    /** 3022: settings and firmware as one info.devinfo entry. */
    synchronized JsonObject globalInfo() {
        JsonObject dev = new JsonObject();
        dev.addProperty("voiceMode", voice);
        dev.addProperty("brokenEnable", resumeClean);
        dev.addProperty("is_open", quietOn);
        dev.addProperty("volume", volume);
        dev.addProperty("ecoMode", cleanPreference);
        dev.addProperty("repeatClean", repeatClean);
        dev.addProperty("newVersion", offeredVersion != null ? 1 : 0);
        dev.addProperty("packageSize", offeredVersion != null ? "8M" : "");
        dev.addProperty("otaPackageVersion", offeredVersion != null ? offeredVersion : "");
        dev.addProperty("systemVersion", version);
        dev.addProperty("remoteUrl", "");
        dev.addProperty("CarpetTurbo", carpetTurbo);
        dev.addProperty("historymap_enable", historyMapOn);
        dev.addProperty("begin_time", quietStart);
        dev.addProperty("end_time", quietEnd);
        JsonArray list = new JsonArray();
        list.add(dev);
        JsonObject info = new JsonObject();
        info.add("devinfo", list);
        return info;
    }

    /** DeviceParamsSetting: 3 voice, 4 volume, 5 resume clean, 6 carpet turbo, 7 history maps. */
    synchronized boolean setParam(int type, int value) {
        if (type == 4 ? value < 1 || value > 10 : value != 0 && value != 1) {
            return false;
        }
        switch (type) {
            case 3: voice = value; break;
            case 4: volume = value; break;
            case 5: resumeClean = value; break;
            case 6: carpetTurbo = value; break;
            case 7: historyMapOn = value; break;
            default: return false;
        }
        return true;
    }

    synchronized boolean setQuietHours(int on, int start, int end) {
        if ((on != 0 && on != 1) || start < 0 || start >= 24 * 60 || end < 0 || end >= 24 * 60) {
            return false;
        }
        quietOn = on;
        quietStart = start;
        quietEnd = end;
        return true;
    }

    /** Forgets the stored maps but the one in use. */
    synchronized void clearHistoryMaps() {
        maps.retainAll(java.util.Collections.singleton(map));
    }

    /** Factory settings, and no maps. */
    synchronized void factoryReset() {
        factorySettings();
        maps.clear();
        map = null;
    }

    /** Installs the offered firmware; false when none is offered. */
    synchronized boolean upgrade() {
        if (offeredVersion == null) {
            return false;
        }
        version = offeredVersion;
        offeredVersion = null;
        return true;
    }

    /** Types 1-4 are the list's consumables; false for any other. */
    synchronized boolean resetConsumable(int type) {
        if (type < 1 || type > consumableHours.length) {
            return false;
        }
        consumableHours[type - 1] = 0;
        return true;
    }

    /** DeviceManualCtrl: 10 enters manual mode (status 2); there 1-4 drive and 5 stops. */
    synchronized void manualControl(int code) {
        if (code == 10) {
            workMode = 2;
            chargeStatus = 0;
            drive = 0;
            pushStatus();
        } else if (workMode == 2 && code >= 1 && code <= 4) {
            drive = code;
        } else if (workMode == 2 && code == 5) {
            drive = 0;
        }
    }
}
