/*
 * Holds one scheduled cleaning plan with its time, repeat and cleaning settings and the rooms it
 * covers, and orders plans by day_time. compareTo gives ascending day_time order, so sorting a
 * list of plans puts the earliest first. The nested RoomInfo records the id and name of each room
 * kept in roominfo.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Raw Comparable, so compareTo takes Object and a list mixing element types still compiles;
 * compareTo shows how other types compare.
 */
public class PlanTimeInfo implements Comparable, Serializable {
    private int enable;
    private int repeat;
    private int orderid;
    private int weekday;
    private int day_time;
    private int mapid;
    private int planid;
    private int cleanmode;
    private int windpower;
    private int waterlevel;
    private int twiceclean;
    private ArrayList<RoomInfo> roominfo;
    /**
     * Returns 1, 0 or -1 from direct comparisons rather than subtracting, so extreme int values
     * cannot overflow; for example, a day_time of 480 against 600 gives -1. A null or
     * non-PlanTimeInfo argument counts as equal (0). Plans with the same day_time also give 0, so
     * a stable sort such as Collections.sort keeps their input order.
     */
    @Override
    public int compareTo(Object o) {
        PlanTimeInfo o1 = null;
        if (o instanceof PlanTimeInfo) {
            o1 = (PlanTimeInfo) o;
        }
        if(o1 != null){
            if(this.day_time>o1.day_time){
                return 1;
            }else if(this.day_time==o1.day_time){
                return 0;
            }else{
                return -1;
            }
        }
        return 0;
    }

    /**
     * An inner, non-static class: each RoomInfo needs an enclosing PlanTimeInfo to be created
     * (outer.new RoomInfo(...)) and holds a reference to it. Java serialization writes that
     * reference along with the room.
     */
    public class RoomInfo implements Serializable {
        public RoomInfo(int room_id, String room_name) {
            this.room_id = room_id;
            this.room_name = room_name;
        }
        private int room_id;
        private String room_name;

        public int getRoom_id() {
            return room_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        @Override
        public String toString() {
            return "{" +
                    "room_id=" + room_id +
                    ", room_name='" + room_name + '\'' +
                    '}';
        }
    }

    public int getCleanMode() {
        return cleanmode;
    }

    public int getDayTime() {
        return day_time;
    }

    public int getEnable() {
        return enable;
    }

    public int getMapId() {
        return mapid;
    }

    public int getOrderId() {
        return orderid;
    }

    public int getPlanId() {
        return planid;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * Returns the stored list reference, so changes the caller makes show up in this plan; the
     * value is null until setRoominfo is called.
     */
    public ArrayList<RoomInfo> getRoominfo() {
        return roominfo;
    }

    public int getTwiceClean() {
        return twiceclean;
    }

    public int getWaterLevel() {
        return waterlevel;
    }

    public int getWeekday() {
        return weekday;
    }

    public int getWindPower() {
        return windpower;
    }

    public void setCleanMode(int cleanmode) {
        this.cleanmode = cleanmode;
    }

    public void setDayTime(int day_time) {
        this.day_time = day_time;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setMapId(int mapid) {
        this.mapid = mapid;
    }

    public void setOrderId(int orderid) {
        this.orderid = orderid;
    }

    public void setPlanId(int planid) {
        this.planid = planid;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setRoominfo(ArrayList<RoomInfo> roominfo) {
        this.roominfo = roominfo;
    }

    public void setTwiceClean(int twiceclean) {
        this.twiceclean = twiceclean;
    }

    public void setWaterLevel(int waterlevel) {
        this.waterlevel = waterlevel;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public void setWindPower(int windpower) {
        this.windpower = windpower;
    }

    /**
     * roominfo prints through ArrayList.toString and RoomInfo.toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "PlanTimeInfo{" +
                "enable=" + enable +
                ", repeat=" + repeat +
                ", orderid=" + orderid +
                ", weekday=" + weekday +
                ", day_time=" + day_time +
                ", mapid=" + mapid +
                ", planid=" + planid +
                ", cleanmode=" + cleanmode +
                ", windpower=" + windpower +
                ", waterlevel=" + waterlevel +
                ", twiceclean=" + twiceclean +
                ", roominfo=" + roominfo +
                '}';
    }
}
