/*
 * Reads a status record of eleven consecutive ints, 44 bytes in the buffer's byte order, and
 * exposes them only through toString.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class StatusInfo {

    /**
     * 当前机器人的状态信息。
     */
    int mMapHeadId;
    int mHasHistoryMap;
    int mWorkingMode;
    int mBatteryPercent;
    int mChargeState;
    int mFaultType;
    int mFaultCode;
    int mCleanPreference;
    int mRepeatClean;
    int mCleanTime;
    int mCleanSize;

    /**
     * The order of the reads is the byte layout, so moving or removing one read shifts every later
     * field. A buffer with fewer than 44 bytes left throws BufferUnderflowException after the
     * fields that fit have been read.
     */
    public StatusInfo(ByteBuffer buffer)
    {
        mMapHeadId = buffer.getInt();
        mHasHistoryMap = buffer.getInt();
        mWorkingMode = buffer.getInt();
        mBatteryPercent = buffer.getInt();
        mChargeState = buffer.getInt();
        mFaultType = buffer.getInt();
        mFaultCode = buffer.getInt();
        mCleanPreference = buffer.getInt();
        mRepeatClean = buffer.getInt();
        mCleanTime = buffer.getInt();
        mCleanSize = buffer.getInt();
    }

    @Override
    public String toString() {
        return "StatusInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mHasHistoryMap=" + mHasHistoryMap +
                ", mWorkingMode=" + mWorkingMode +
                ", mBatteryPercent=" + mBatteryPercent +
                ", mChargeState=" + mChargeState +
                ", mFaultType=" + mFaultType +
                ", mFaultCode=" + mFaultCode +
                ", mCleanPreference=" + mCleanPreference +
                ", mRepeatClean=" + mRepeatClean +
                ", mCleanTime=" + mCleanTime +
                ", mCleanSize=" + mCleanSize +
                '}';
    }
}
