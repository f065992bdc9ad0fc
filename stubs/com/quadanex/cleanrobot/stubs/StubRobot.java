package com.quadanex.cleanrobot.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.utils.BytesUtil;

/**
 * Stand-in for one robot cleaner known to the in-memory cloud (StubCloud): what the device list
 * shows, its Wi-Fi setup, work status, maps (StubRobotMap), settings, clean records and scheduled
 * cleans. It answers the device commands that ShadowNativeCaller passes it from this state.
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

    // ------------ jobs 17-19 (device list, delete, share, add device) ------------

    /** Its access point while it waits for Wi-Fi setup ("JX37-0001"), else null. */
    public String ap;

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
            online = true;
        }
    }

    // ------------ jobs 20-25 (home: control, status, map, faults, cleaning, modes, recharge) ------------

    // Work status: the 3500 workMode that ActivityHome.onWorkStatusChanged reads: 0 idle, 1 cleaning,
    // 4 paused, 5 charging, 10/11 going home, 25/27 edge, 36/37 mop, 30/31 area, ...
    public int workMode;
    /** Per cent. */
    public int battery = 80;
    /** 1 while on a charge home can't take it off (its charge button greyed); 0 on the dock. */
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
    public synchronized JsonObject status() {
        JsonObject info = new JsonObject();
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
        return StubRobotMap.le(44).putInt(map != null ? map.mapHeadId : 0).putInt(maps.isEmpty() ? 0 : 1)
                .putInt(workMode).putInt(battery).putInt(chargeStatus).putInt(faultType).putInt(faultCode)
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
                map.enabledRooms.clear();
            }
        }
        ShadowNativeCaller.answer(cmd, 0, null);
        pushStatus();
        pushPose();
        if (action == 0) {
            taskEnded();
        }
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


    // ------------ jobs 26-32 (home: spot, areas, walls, rooms, suction, maps, plans, records) ------------

    // Spot: 14 waiting for a spot, 7 on its way and cleaning there, 9 paused. Area: 35 waiting
    // (areas being edited), 30 cleaning, 31 paused. Rooms: as auto (1/4), mop (36/37), edge (25/27).

    /**
     * DeviceMapIDGetGlobalMapData: an idle robot asked for the area-edit (0x100) or spot (0x200)
     * sections enters area or spot mode and says so (3500), then the map follows (4015).
     */
    synchronized void mapRequest(int mask) {
        if (workMode == 0 && (mask & 0x300) != 0) {
            workMode = (mask & 0x100) != 0 ? 35 : 14;
            pushStatus();
        }
        sendMap(4015, mask);
    }

    /** DeviceMapIDNavigateMove on the map in use: 1 goes to (x, y) and cleans there, 2 pauses. */
    synchronized void spot(int mapHeadId, int ctrl, float x, float y) {
        boolean ok = map != null && map.mapHeadId == mapHeadId && (ctrl == 1 || ctrl == 2);
        if (ok && ctrl == 1) {
            map.spotX = x;
            map.spotY = y;
            map.moveTo(x, y, false);
            workMode = 7;
        } else if (ok) {
            workMode = 9;
        }
        ShadowNativeCaller.done(3011, ok);
        if (ok) {
            pushStatus();
            pushMap();
        }
    }

    /** DeviceNavigateMove (3011): the spot at 1100, 1100 is none, which ends a spot clean. */
    synchronized void navigate(float x, float y) {
        if (map != null && x == StubRobotMap.NONE && y == StubRobotMap.NONE) {
            map.spotX = StubRobotMap.NONE;
            map.spotY = StubRobotMap.NONE;
            clean(3011, 0, 7, 9);
        } else {
            ShadowNativeCaller.done(3011, false);
        }
    }

    /**
     * DeviceSetMapIDAreaCleanInfo / DeviceSetMapIDVirwallListInfo: the clean areas or virtual
     * walls of the map in use, 4 points each (as the engine sends them), at most 10. Answers 3505
     * and pushes the map.
     */
    synchronized void setAreas(boolean walls, int mapHeadId, int[] types, int[] ids, int[] counts, float[] points, int n) {
        boolean ok = map != null && map.mapHeadId == mapHeadId && n <= 10;
        for (int i = 0; ok && i < n; i++) {
            ok = counts[i] == 4;
        }
        if (ok) {
            java.util.List<float[]> list = walls ? map.walls : map.areas;
            list.clear();
            for (int i = 0; i < n; i++) {
                float[] a = new float[10];
                a[0] = ids[i];
                a[1] = types[i];
                System.arraycopy(points, i * 8, a, 2, 8);
                list.add(a);
            }
        }
        ShadowNativeCaller.done(3505, ok);
        if (ok) {
            pushMap();
        }
    }

    /**
     * DeviceTargetModeRoomClean: mode 0 clean, 1 mop, 2 edge the given rooms; opt 1 start, 2 pause.
     * Answered by the status and the rooms picked (0x2000).
     */
    synchronized void roomClean(int mode, int opt, int n, byte[] ids) {
        if (map == null || mode < 0 || mode > 2 || n < 1 || (opt != 1 && opt != 2)) {
            return;
        }
        int[][] statuses = {{1, 4}, {36, 37}, {25, 27}};
        map.enabledRooms.clear();
        for (int i = 0; i < n; i++) {
            if (map.room(ids[i]) != null) {
                map.enabledRooms.add((int) ids[i]);
            }
        }
        workMode = statuses[mode][opt - 1];
        chargeStatus = 0;
        pushStatus();
        sendMap(4016, StubRobotMap.ROOM_ENABLE);
    }

    /** DeviceSetCleanPerferenceInfo (3044): 1 suction 1-3 or water 11-13, 2 twice clean 0/1. */
    synchronized void setPreference(int what, int value) {
        boolean ok = true;
        if (what == 1 && value >= 1 && value <= 3) {
            cleanPreference = value;
        } else if (what == 1 && value >= 11 && value <= 13 && dustBoxType >= 2) {
            waterLevel = value;
        } else if (what == 2 && (value == 0 || value == 1)) {
            repeatClean = value;
        } else {
            ok = false;
        }
        ShadowNativeCaller.done(3044, ok);
        pushStatus();
    }

    /**
     * UserSelectMapPlan: ctrl 1 uses, 2 deletes; plan 0 means the map itself, else a plan of it
     * (plan 1, the whole map, can't be deleted). Answers 3520 and pushes the map.
     */
    synchronized void selectMapPlan(int mapId, int planId, int ctrl) {
        StubRobotMap target = storedMap(mapId);
        StubRobotMap.Plan plan = target == null ? null : target.plan(planId);
        boolean ok = target != null && (ctrl == 1 || ctrl == 2) && (planId == 0 || plan != null)
                && !(ctrl == 2 && planId == 1);
        if (ok && planId == 0 && ctrl == 1) {
            map = target;
        } else if (ok && planId == 0) {
            maps.remove(target);
            if (map == target) {
                map = maps.isEmpty() ? null : maps.get(0);
            }
        } else if (ok && ctrl == 1) {
            target.currentPlanId = planId;
        } else if (ok) {
            target.plans.remove(plan);
            if (target.currentPlanId == planId) {
                target.currentPlanId = 1;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("ctrl_type", ctrl);
        info.addProperty("map_head_id", mapId);
        info.addProperty("clean_plan_id", planId);
        ShadowNativeCaller.answer(3520, ok ? 0 : StubCloud.BAD_PARAMETER, info);
        if (ok) {
            pushMap();
        }
    }

    /** A task ended: a map it built that isn't stored yet is offered for saving (4021). */
    synchronized void taskEnded() {
        if (map != null && !maps.contains(map)) {
            ShadowNativeCaller.answerBinary(4021, BytesUtil.intToBytes(map.mapHeadId));
        }
    }

    /** DeviceSetHistoryMap (3507): the stored map a clean record was made on becomes the map in use. */
    synchronized void useRecordMap(int mapId, int taskId) {
        StubRobotMap target = null;
        for (Record r : records) {
            if (r.taskId == taskId && r.mapId == mapId) {
                target = storedMap(mapId);
            }
        }
        if (target != null) {
            map = target;
        }
        ShadowNativeCaller.done(3507, target != null);
        if (target != null) {
            pushMap();
        }
    }

    /** DeviceSetWaitingMaps (3521): 1 stores the map in use among the maps (at most 5), 0 leaves it unsaved. */
    synchronized void saveMap(int save) {
        boolean ok = map != null && (save == 0 || maps.contains(map) || maps.size() < 5);
        if (ok && save == 1 && !maps.contains(map)) {
            maps.add(map);
        }
        ShadowNativeCaller.done(3521, ok);
        if (ok && save == 1) {
            pushMap();
        }
    }

    // ------------ jobs 33, 36, 37 (map editor, history, plans) ------------

    /** A stored map by its head id, or null. */
    synchronized StubRobotMap storedMap(int mapHeadId) {
        for (StubRobotMap m : maps) {
            if (m.mapHeadId == mapHeadId) {
                return m;
            }
        }
        return null;
    }

    /**
     * Map editor requests: done on the stored map, answered by cmd (result 0, else failure), then
     * the map is pushed (4016).
     */
    synchronized void editMap(int cmd, int failure, int mapHeadId, java.util.function.Predicate<StubRobotMap> edit) {
        StubRobotMap m = storedMap(mapHeadId);
        boolean ok = m != null && edit.test(m);
        ShadowNativeCaller.answer(cmd, ok ? 0 : failure, null);
        if (ok && m == map) {
            pushMap();
        }
    }

    /**
     * A clean record. Its task id is its start (UTC seconds); minutes, area in 1/100 m2, suction
     * (1-3) or water (11-13) level, twice clean, clean type (1 plan, 3 spot, 7 edge, 8 mop, 9 area,
     * else auto), and the map and plan it cleaned.
     */
    public static class Record {
        public final long taskId;
        public int minutes, area, level, twice, cleanType, mapId, planId;

        Record(long taskId) {
            this.taskId = taskId;
        }
    }

    public final java.util.List<Record> records = new java.util.ArrayList<>();

    /** A finished clean of the map and plan in use, at its suction (water when mopping). */
    public synchronized Record addRecord(long startSeconds, int minutes, int area, int cleanType) {
        Record r = new Record(startSeconds);
        r.minutes = minutes;
        r.area = area;
        r.cleanType = cleanType;
        r.level = cleanType == 8 ? waterLevel : cleanPreference;
        r.twice = repeatClean;
        r.mapId = map != null ? map.mapHeadId : 0;
        r.planId = map != null ? map.currentPlanId : 0;
        records.add(r);
        return r;
    }

    /** 3005: info.cleantask[], newest first. */
    synchronized JsonObject recordList() {
        java.util.List<Record> sorted = new java.util.ArrayList<>(records);
        sorted.sort((a, b) -> Long.compare(b.taskId, a.taskId));
        JsonArray list = new JsonArray();
        for (Record r : sorted) {
            StubRobotMap m = storedMap(r.mapId);
            StubRobotMap.Plan plan = m != null ? m.plan(r.planId) : null;
            JsonObject o = new JsonObject();
            o.addProperty("taskid", r.taskId);
            o.addProperty("mapid", r.mapId);
            o.addProperty("begintime", r.taskId);
            o.addProperty("totalarea", r.area);
            o.addProperty("cleanrate", r.minutes);
            o.addProperty("ecomode", r.level);
            o.addProperty("repeatclean", r.twice);
            o.addProperty("cleantype", r.cleanType);
            o.addProperty("mapname", m != null ? m.name : "");
            o.addProperty("planname", plan != null ? plan.name : "");
            list.add(o);
        }
        JsonObject info = new JsonObject();
        info.add("cleantask", list);
        return info;
    }

    /** The picture of a record's map, or null when the record or its map is gone. */
    synchronized byte[] recordPicture(long taskId) {
        for (Record r : records) {
            if (r.taskId == taskId && storedMap(r.mapId) != null) {
                return StubMapEdit.picture(storedMap(r.mapId));
            }
        }
        return null;
    }

    synchronized boolean deleteRecord(long taskId) {
        return records.removeIf(r -> r.taskId == taskId);
    }

    /** Deletes the records started from begin to end (UTC seconds). */
    synchronized boolean deleteRecords(long begin, long end) {
        if (begin > end) {
            return false;
        }
        records.removeIf(r -> r.taskId >= begin && r.taskId <= end);
        return true;
    }

    /**
     * A scheduled clean, as the 30-byte header of DeviceMapIDAddOrderCleanRoomsTask sets it: map,
     * order id, minute of the day, weekday bits (bit 0 Sunday), mode, suction, water, twice,
     * enabled, weekly; and its rooms with their names.
     */
    public static class Order {
        public int mapId, orderId, dayTime, weekdays, mode, wind, water, twice, enable, repeat;
        public final java.util.List<Integer> rooms = new java.util.ArrayList<>();
        public final java.util.List<String> roomNames = new java.util.ArrayList<>();
    }

    public final java.util.List<Order> orders = new java.util.ArrayList<>();

    /** Adds the order, or replaces the one with its id; false for a bad header, map or room. */
    synchronized boolean setOrder(byte[] ids, byte[] names, byte[] header) {
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        if (header.length != 30) {
            return false;
        }
        Order o = new Order();
        o.mapId = h.getInt(0);
        o.orderId = h.getInt(4);
        o.dayTime = h.getInt(8);
        o.weekdays = h.getInt(12);
        o.mode = header[16];
        o.wind = header[17];
        o.water = header[18];
        o.twice = header[19];
        o.enable = header[20];
        o.repeat = header[21];
        int n = h.getInt(22);
        StubRobotMap m = storedMap(o.mapId);
        if (m == null || n < 1 || n != ids.length || h.getInt(26) != 32 * n || names.length != 32 * n
                || o.dayTime < 0 || o.dayTime >= 24 * 60 || o.weekdays < 1 || o.weekdays > 127) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (m.room(ids[i]) == null) {
                return false;
            }
            int length = 0;
            while (length < 32 && names[i * 32 + length] != 0) {
                length++;
            }
            o.rooms.add((int) ids[i]);
            o.roomNames.add(new String(names, i * 32, length, java.nio.charset.StandardCharsets.UTF_8));
        }
        orders.removeIf(old -> old.orderId == o.orderId);
        orders.add(o);
        return true;
    }

    synchronized boolean deleteOrder(int orderId) {
        return orders.removeIf(o -> o.orderId == orderId);
    }

    /** 3524: info.mapinfo[] (maps and their room clean plans) and info.taskList[] (the orders). */
    synchronized JsonObject orderList() {
        JsonArray mapList = new JsonArray();
        for (StubRobotMap m : maps) {
            JsonArray plans = new JsonArray();
            for (StubRobotMap.Plan plan : m.plans) {
                JsonObject p = new JsonObject();
                p.addProperty("planid", plan.id);
                p.addProperty("planname", plan.name);
                plans.add(p);
            }
            JsonObject o = new JsonObject();
            o.addProperty("mapid", m.mapHeadId);
            o.addProperty("mapname", m.name);
            o.add("planinfo", plans);
            mapList.add(o);
        }
        JsonArray taskList = new JsonArray();
        for (Order order : orders) {
            JsonArray rooms = new JsonArray();
            for (int i = 0; i < order.rooms.size(); i++) {
                JsonObject r = new JsonObject();
                r.addProperty("room_id", order.rooms.get(i));
                r.addProperty("room_name", order.roomNames.get(i));
                rooms.add(r);
            }
            JsonObject o = new JsonObject();
            o.addProperty("enable", order.enable);
            o.addProperty("repeat", order.repeat);
            o.addProperty("orderid", order.orderId);
            o.addProperty("weekday", order.weekdays);
            o.addProperty("day_time", order.dayTime);
            o.addProperty("mapid", order.mapId);
            o.addProperty("cleanmode", order.mode);
            o.addProperty("windpower", order.wind);
            o.addProperty("waterlevel", order.water);
            o.addProperty("twiceclean", order.twice);
            o.add("roominfo", rooms);
            taskList.add(o);
        }
        JsonObject info = new JsonObject();
        info.add("mapinfo", mapList);
        info.add("taskList", taskList);
        return info;
    }

    // ------------ jobs 34, 35, 38, 39 (settings, consumables, manual control, guides) ------------

    /** Settings, 0/1 unless told: voice, volume 1-10, quiet hours (on, start and end in minutes of
     * the day), carpet turbo, history-map memory, resuming an interrupted clean, auto-upgrade. */
    public int voice, volume, quietOn, quietStart, quietEnd, carpetTurbo, historyMapOn, resumeClean, autoUpgrade;
    /** The robot's time zone offset in seconds. */
    public int timeZone;
    /** A newer firmware the cloud offers for this robot, or null. */
    public String offeredVersion;
    /** That firmware's package size as shown ("8M") and its download URL. */
    public String offeredSize = "", offeredUrl = "";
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
        dev.addProperty("packageSize", offeredVersion != null ? offeredSize : "");
        dev.addProperty("otaPackageVersion", offeredVersion != null ? offeredVersion : "");
        dev.addProperty("systemVersion", version);
        dev.addProperty("remoteUrl", offeredVersion != null ? offeredUrl : "");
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
        offeredSize = offeredUrl = "";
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
