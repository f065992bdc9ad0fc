/*
 * Read-only holder of one map's id, name and plans, with no setters, so values arrive only by
 * filling the fields directly.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One stored map of the plan list reply (info.mapinfo entry) with its room clean plans.
 */
public class MapInfo implements Serializable {
    private int mapid;
    private String mapname;
    private ArrayList<PlanInfo> planinfo;

    public int getMapId() {
        return mapid;
    }

    public String getMapName() {
        return mapname;
    }

    /**
     * Returns the stored list itself, so changes to it change this map.
     */
    public ArrayList<PlanInfo> getPlanInfoList() {
        return planinfo;
    }

    @Override
    public String toString() {
        // Prints the plan list through each PlanInfo's own toString.
        return "MapInfo{" +
                "mapid=" + mapid +
                ", mapname='" + mapname + '\'' +
                ", planinfo=" + planinfo +
                '}';
    }

    /**
     * One room clean plan of the map.
     */
    public static class PlanInfo implements Serializable {
        private int planid;
        private String planname;

        public int getPlanId() {
            return planid;
        }

        public String getPlanName() {
            return planname;
        }

        @Override
        public String toString() {
            return "PlanInfo{" +
                    "planid=" + planid +
                    ", planname='" + planname + '\'' +
                    '}';
        }
    }
}
