/*
 * Holds one record's values and moves between components as a Parcelable. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them: taskid, the ints and longs as
 * declared, the two names, flag, the two row strings, and last infoList. Nested day records travel
 * recursively, because infoList is written as a typed list and rebuilt through CREATOR.
 */
package com.quadanex.cleanrobot.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One clean record, read by Gson from an info.cleantask entry. The history list also uses it for
 * its rows: a month header (flag 1, titleTime) or a day (flag 0, dataTime, the day's records in
 * infoList and their summed area and time).
 */
public class HistoryInfo implements Parcelable {
    private long taskid;
    private int mapid;
    private long begintime;
    private int totalarea;
    private int cleanrate;
    private int ecomode;
    private int repeatclean;
    private int cleantype;
    private String mapname;
    private String planname;
    private int flag;
    private String titleTime;
    private String dataTime;
    private ArrayList<HistoryInfo> infoList;

    public HistoryInfo() {
    }

    protected HistoryInfo(Parcel in) {
        // Any change to this sequence must be mirrored in writeToParcel, or every later field is
        // read from the wrong bytes.
        taskid = in.readLong();
        mapid = in.readInt();
        begintime = in.readLong();
        totalarea = in.readInt();
        cleanrate = in.readInt();
        ecomode = in.readInt();
        repeatclean = in.readInt();
        cleantype = in.readInt();
        mapname = in.readString();
        planname = in.readString();
        flag = in.readInt();
        titleTime = in.readString();
        dataTime = in.readString();
        // createTypedArrayList rebuilds each nested entry with this same CREATOR, and a null list
        // written by writeTypedList comes back as null.
        infoList = in.createTypedArrayList(CREATOR);
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR; unparcelling finds
     * the class's constructor through it.
     */
    public static final Creator<HistoryInfo> CREATOR = new Creator<HistoryInfo>() {
        @Override
        public HistoryInfo createFromParcel(Parcel in) {
            return new HistoryInfo(in);
        }

        @Override
        public HistoryInfo[] newArray(int size) {
            return new HistoryInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskid);
        dest.writeInt(mapid);
        dest.writeLong(begintime);
        dest.writeInt(totalarea);
        dest.writeInt(cleanrate);
        dest.writeInt(ecomode);
        dest.writeInt(repeatclean);
        dest.writeInt(cleantype);
        dest.writeString(mapname);
        dest.writeString(planname);
        dest.writeInt(flag);
        dest.writeString(titleTime);
        dest.writeString(dataTime);
        // Written last so it pairs with the createTypedArrayList call at the end of the parcel
        // constructor.
        dest.writeTypedList(infoList);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    public long getTaskId() {
        return taskid;
    }

    public int getMapId() {
        return mapid;
    }

    /** Start of the clean, in seconds. */
    public long getBeginTime() {
        return begintime;
    }

    /** Cleaned area, in 1/100 m². */
    public int getTotalArea() {
        return totalarea;
    }

    public void setTotalArea(int totalarea) {
        this.totalarea = totalarea;
    }

    /** Clean time, in minutes. */
    public int getCleanRate() {
        return cleanrate;
    }

    public void setCleanRate(int cleanrate) {
        this.cleanrate = cleanrate;
    }

    public int getEcoMode() {
        return ecomode;
    }

    public int getRepeatClean() {
        return repeatclean;
    }

    public int getCleanType() {
        return cleantype;
    }

    public String getMapName() {
        return mapname;
    }

    public String getPlanName() {
        return planname;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public ArrayList<HistoryInfo> getInfoList() {
        return infoList;
    }

    /**
     * Stores the given list itself, with no copy, so later changes to it show in this row and in
     * its parcel.
     */
    public void setInfoList(ArrayList<HistoryInfo> infoList) {
        this.infoList = infoList;
    }

    @Override
    public String toString() {
        // Leaves out flag, titleTime, dataTime and infoList, so a header row prints only default
        // record fields.
        return "HistoryInfo{" +
                "taskid=" + taskid +
                ", mapid=" + mapid +
                ", begintime=" + begintime +
                ", totalarea=" + totalarea +
                ", cleanrate=" + cleanrate +
                ", ecomode=" + ecomode +
                ", repeatclean=" + repeatclean +
                ", cleantype=" + cleantype +
                ", mapname='" + mapname + '\'' +
                ", planname='" + planname + '\'' +
                '}';
    }
}
