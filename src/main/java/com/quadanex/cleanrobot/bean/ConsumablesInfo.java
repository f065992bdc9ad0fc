/*
 * Holds the display and timing figures of one consumable item as a plain serializable record.
 * Every field is set and read through its own accessor with no checks or derived values, so
 * callers keep mPercentage, mRemainingTime, mUsageTime and mTotalTime consistent themselves.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class ConsumablesInfo implements Serializable {

    private int mResId;
    private int mType;
    private int mUsageTime;
    private int mRemainingTime;
    private int mPercentage;
    private int mTotalTime;
    private String mName;
    private String mDescription;

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    public String getNote() {
        return mNote;
    }

    /**
     * Null until setNote is called, like the other String fields; toString then prints it as null.
     */
    private String mNote;

    public int getPercentage() {
        return mPercentage;
    }

    public int getRemainingTime() {
        return mRemainingTime;
    }

    public int getResId() {
        return mResId;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public int getType() {
        return mType;
    }

    public int getUsageTime() {
        return mUsageTime;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNote(String note) {
        mNote = note;
    }

    /**
     * Stored as given: no range such as 0 to 100 is enforced here, and nothing recomputes it from
     * the time fields.
     */
    public void setPercentage(int percentage) {
        mPercentage = percentage;
    }

    public void setRemainingTime(int remainingTime) {
        mRemainingTime = remainingTime;
    }

    public void setResId(int resId) {
        mResId = resId;
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUsageTime(int usageTime) {
        mUsageTime = usageTime;
    }

    /**
     * Prints every field except mType and mTotalTime, so two items that differ only in those look
     * the same in logs.
     */
    @Override
    public String toString() {
        return "ConsumablesInfo{" +
                "mResId=" + mResId +
                ", mUsageTime=" + mUsageTime +
                ", mRemainingTime=" + mRemainingTime +
                ", mPercentage=" + mPercentage +
                ", mName='" + mName + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mNote='" + mNote + '\'' +
                '}';
    }
}
