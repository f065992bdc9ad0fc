/*
 * Collects the upgrade query's values through setters and turns them into JSON with Gson on every
 * toString call.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.Gson;

/**
 * Upgrade query, the request of UpgradeInfoRsp. toString gives the JSON body that is posted.
 */
public class UpgradeInfoReq {
    private String projectType;
    private String robotType;
    private String packageType;
    private int version;
    private String username;

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // A new default Gson uses the declared field names and omits null fields, so an unset
        // string is absent from the JSON while version appears as 0.
        return new Gson().toJson(this);
    }
}
