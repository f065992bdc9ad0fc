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
}
