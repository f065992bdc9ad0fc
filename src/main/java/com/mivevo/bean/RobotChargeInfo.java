/*
 * Reads a fixed record from a ByteBuffer: a map id int and three pose floats, 16 bytes in the
 * buffer's byte order, advancing its position.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class RobotChargeInfo {

    /**
     * 当前充电机器人的位姿和所在地图的ID。
     */
    int mMapHeadId;
    float mPoseX;
    float mPoseY;
    float mPosePhi;

    /**
     * Throws BufferUnderflowException if fewer than 16 bytes remain. The map id has no getter and
     * appears only in toString.
     */
    public RobotChargeInfo(ByteBuffer buffer)
    {
        mMapHeadId = buffer.getInt();
        mPoseX = buffer.getFloat();
        mPoseY = buffer.getFloat();
        mPosePhi = buffer.getFloat();
    }

    public float getPosePhi() {
        return mPosePhi;
    }
    public float getPoseX() {
        return mPoseX;
    }
    public float getPoseY() {
        return mPoseY;
    }

    @Override
    public String toString() {
        return "RobotChargeInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mPoseX=" + mPoseX +
                ", mPoseY=" + mPoseY +
                ", mPosePhi=" + mPosePhi +
                '}';
    }
}
