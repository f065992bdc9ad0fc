/*
 * Plain holder of one device's values, filled by field name and read back through getters;
 * devicetype is the only field with no setter. Equality and hashCode both rest on devid alone, so
 * sets, maps and list lookups treat two objects with the same id as the same device whatever their
 * other fields hold.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * One robot of the user's device list, read by Gson from an info.devlist entry and cached with
 * ObjectCache. Two devices are equal when their device ids are.
 */
public class Device implements Serializable {
    private int devid;
    private String alias;
    private String version;
    private String devsn;
    private int devicetype;
    private String ctrlversion;
    private int defaultID;
    /**
     * Not printed by toString, though as a non-transient field it is still serialized with the
     * others.
     */
    private int imageRes;

    public int getDevid() {
        return devid;
    }

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevsn() {
        return devsn;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public int getDeviceType() {
        return devicetype;
    }

    public String getCtrlVersion() {
        return ctrlversion;
    }

    public void setCtrlVersion(String ctrlversion) {
        this.ctrlversion = ctrlversion;
    }

    public int getDefaultID() {
        return defaultID;
    }

    public void setDefaultID(int defaultID) {
        this.defaultID = defaultID;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false; a subclass object with the
        // same devid also counts as equal.
        return o instanceof Device && ((Device) o).devid == devid;
    }

    @Override
    public int hashCode() {
        // Returning devid keeps hashCode in step with equals: equal ids give equal hashes, for
        // example devid 42 hashes to 42.
        return devid;
    }

    @Override
    public String toString() {
        // Prints every field except imageRes.
        return "Device{" +
                "devid=" + devid +
                ", alias='" + alias + '\'' +
                ", version='" + version + '\'' +
                ", devsn='" + devsn + '\'' +
                ", devicetype=" + devicetype +
                ", ctrlversion='" + ctrlversion + '\'' +
                ", defaultID=" + defaultID +
                '}';
    }
}
