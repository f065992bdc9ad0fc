package com.quadanex.cleanrobot.stubs;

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

    // ------------ jobs 20-25 (home: control, status, map, faults, cleaning, modes, recharge) ------------

    // ------------ jobs 26-32 (home: spot, areas, walls, rooms, suction, maps, plans, records) ------------

    // ------------ jobs 33, 36, 37 (map editor, history, plans) ------------

    // ------------ jobs 34, 35, 38, 39 (settings, consumables, manual control, guides) ------------
}
