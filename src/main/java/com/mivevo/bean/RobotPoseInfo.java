/*
 * Reads a pose record from a ByteBuffer: two ints, one byte and three floats, 21 bytes in the
 * buffer's byte order with no padding after the byte.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class RobotPoseInfo {

    /**
     * 当前机器人的位姿和所在地图的ID。
     */
    int mMapHeadId;
    int mPoseId;
    byte mUpdate;
    float mPoseX;
    float mPoseY;
    float mPosePhi;

    /**
     * The order of the reads is the byte layout, and each read advances the buffer; fewer than 21
     * remaining bytes throw BufferUnderflowException. The map id and pose id appear only in
     * toString.
     */
    public RobotPoseInfo(ByteBuffer buffer)
    {
        mMapHeadId = buffer.getInt();
        mPoseId = buffer.getInt();
        mUpdate = buffer.get();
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
    public byte getUpdate() {
        return mUpdate;
    }

    @Override
    public String toString() {
        return "RobotPoseInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mPoseId=" + mPoseId +
                ", mUpdate=" + mUpdate +
                ", mPoseX=" + mPoseX +
                ", mPoseY=" + mPoseY +
                ", mPosePhi=" + mPosePhi +
                '}';
    }
}
