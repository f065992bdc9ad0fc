/*
 * Parses a list of areas from a ByteBuffer: three int header fields, then that many area records,
 * each read by the inner AreaDataInfo from the same buffer position. Each record holds id, type
 * and count, then count x,y float pairs, then padding up to ten pairs. A record whose count is
 * from 0 to 10 therefore takes 12 + 80 bytes. The buffer must start at the list and is left just
 * past the last record, which lets RoomCleanPlan keep reading after it.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 区域列表分析类
 * Analysis of regional list
 */
public class AreaListInfo implements Serializable {
    int mMapHeadId;
    //当前执行的清扫计划ID
    //The clean plan ID currently executed
    int mCleanPlanId;
    //区域个数
    //Number regions
    int mAreaCount;
    //区域数据列表
    List<AreaDataInfo> mAreaInfoList;

    /**
     * Reads the fields in a fixed order, and mAreaCount drives the loop. A count of zero or less
     * gives an empty list, and an exception from any record stops the whole parse.
     */
    public AreaListInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mCleanPlanId = buffer.getInt();
        mAreaCount = buffer.getInt();
        mAreaInfoList = new ArrayList<>();
        for (int i = 0; i < mAreaCount; i++) {
            AreaDataInfo areaDataInfo = new AreaDataInfo(buffer);
            mAreaInfoList.add(areaDataInfo);
        }
    }

    public int getAreaCount() {
        return mAreaCount;
    }

    public List<AreaDataInfo> getAreaInfoList() {
        return mAreaInfoList;
    }

    public int getCleanPlanId() {
        return mCleanPlanId;
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    @Override
    public String toString() {
        return "AreaListInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mCleanPlanId=" + mCleanPlanId +
                ", mAreaCount=" + mAreaCount +
                ", mAreaInfoList=" + mAreaInfoList +
                '}';
    }

    //区域数据
    //Regional data
    public class AreaDataInfo implements Serializable {
        int mId;
        //区域类型
        //Regional type
        int mType;
        //区域定点数
        //Number of area fixed points
        int mCount;
        //区域点
        //Area point
        float[] mX;
        float[] mY;

        public AreaDataInfo(ByteBuffer buffer) {
            mId = buffer.getInt();
            mType = buffer.getInt();
            mCount = buffer.getInt();
            // Rejects a negative count, or one whose 8-byte pairs could not fit in the bytes left,
            // before allocating the arrays. For example, with 40 bytes left a count of 6 throws.
            if (mCount < 0 || mCount > buffer.remaining() / 8) {
                throw new BufferUnderflowException();
            }
            mX = new float[mCount];
            mY = new float[mCount];
            for (int i = 0; i < mCount; i++) {
                mX[i] = buffer.getFloat();
                mY[i] = buffer.getFloat();
            }
            // skip the unused slots of the fixed 10-point block
            for (int i = 0; i < 10 - mCount; i++) {
                // Skips 10 - mCount pairs; for example, a count of 3 skips 7 pairs (56 bytes). For
                // a count above 10 this loop runs zero times, and too few bytes left makes
                // getFloat throw.
                buffer.getFloat();
                buffer.getFloat();
            }
        }

        public int getCount() {
            return mCount;
        }

        public int getId() {
            return mId;
        }

        public int getType() {
            return mType;
        }

        public float[] getX() {
            return mX;
        }

        public float[] getY() {
            return mY;
        }

        @Override
        public String toString() {
            return "AreaDataInfo{" +
                    "mId=" + mId +
                    ", mType=" + mType +
                    ", mCount=" + mCount +
                    ", mX=" + Arrays.toString(mX) +
                    ", mY=" + Arrays.toString(mY) +
                    '}';
        }
    }
}
