/*
 * Reads a spot record from a ByteBuffer: map id and control ints, then three pose floats, 20 bytes
 * in the buffer's byte order.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class SpotInfo {

    /**
     * 重点检测位置数据
     */
    int mMapHeadId;
    int mCtrlValue;
    float mPoseX;
    float mPoseY;
    float mPosePhi;

    /**
     * Advances the buffer by 20 bytes or throws BufferUnderflowException. Only x and y have
     * getters; the other fields appear only in toString.
     */
    public SpotInfo(ByteBuffer buffer)
    {
        mMapHeadId = buffer.getInt();
        mCtrlValue = buffer.getInt();
        mPoseX = buffer.getFloat();
        mPoseY = buffer.getFloat();
        mPosePhi = buffer.getFloat();
    }
    public float getPoseX() {
        return mPoseX;
    }
    public float getPoseY() {
        return mPoseY;
    }

    @Override
    public String toString() {
        return "SpotInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mCtrlValue=" + mCtrlValue +
                ", mPoseX=" + mPoseX +
                ", mPoseY=" + mPoseY +
                ", mPosePhi=" + mPosePhi +
                '}';
    }
}
