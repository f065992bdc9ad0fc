/*
 * Decodes per-room chains of selected grid points from a ByteBuffer: an int room count, then for
 * each room an int id, an int point count and that many 5-byte points (short x, short y, byte
 * value). Each point is kept in two places: its room's pointList and the chain-wide
 * mChainPointList. Every ChainPoint constructor appends to the chain-wide list through its
 * enclosing instance. That shared list holds all points in stream order; for example, rooms with 2
 * and 3 points give a flat list of 5.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CleanRoomChain implements Serializable {
    private static final String TAG = "RobotMap/Chain";
    //房间链表信息
    //mRoomCount: 该地图内房间个数
    //mChainList: 房间链表

    int mMapHeadId;
    int mRoomCount;
    List<RoomChain> mChainList;
    List<ChainPoint> mChainPointList;

    /**
     * mChainPointList must exist before any RoomChain is built, because each ChainPoint adds
     * itself to it during parsing.
     */
    public CleanRoomChain(ByteBuffer buffer) {
        mRoomCount = buffer.getInt();
        mChainList = new ArrayList<>();
        mChainPointList = new ArrayList<>();
        for (int i = 0; i < mRoomCount; i++) {
            RoomChain roomChain = new RoomChain(buffer);
            mChainList.add(roomChain);
        }
    }

    public List<RoomChain> getmChainList() {
        return mChainList;
    }

    public List<ChainPoint> getmChainPointList() {
        return mChainPointList;
    }

    public int getmRoomCount() {
        return mRoomCount;
    }

    /**
     * Replaces only the room list; mChainPointList and mRoomCount keep their parsed values.
     */
    public void setmChainList(List<RoomChain> mChainList) {
        this.mChainList = mChainList;
    }

    public void setmRoomCount(int mRoomCount) {
        this.mRoomCount = mRoomCount;
    }

    /**
     * Omits the flat point list, which would repeat every point already printed under its room.
     */
    @Override
    public String toString() {
        return "CleanRoomChain{" +
                "mRoomCount=" + mRoomCount +
                ", mChainList=" + mChainList +
                '}';
    }




    /*
     * roomId      房间id
     * pointCount  该房间选中的点个数
     * pointList   该房间选中的点
     */
    public class RoomChain implements Serializable {
        int roomId;
        int pointCount;
        List<ChainPoint> pointList;

        public RoomChain(ByteBuffer buffer) {
            roomId = buffer.getInt();
            pointCount = buffer.getInt();
            pointList = new ArrayList<>();
            ChainPoint chainPoint;
            for (int i = 0; i < pointCount; i++) {
                // Passes the room id down so that each point in the flat list still knows its
                // room.
                chainPoint = new ChainPoint(buffer, roomId);
                pointList.add(chainPoint);
            }
        }

        public List<ChainPoint> getPointList() {
            return pointList;
        }

        public int getRoomId() {
            return roomId;
        }

        @Override
        public String toString() {
            return "{" +
                    "mRoomId=" + roomId +
                    ", mPointCount=" + pointCount +
                    ", mPointList=" + pointList.toString() +
                    '}';
        }


    }

    public class ChainPoint implements Serializable {
        short x;
        short y;
        byte value;
        int roomId;


        // also registers itself in the enclosing chain's point list
        public ChainPoint(ByteBuffer buffer, int roomId) {
            x = buffer.getShort();
            y = buffer.getShort();
            value = buffer.get();
            this.roomId = roomId;
            mChainPointList.add(this);
        }

        public byte getValue() {
            return value;
        }

        public short getX() {
            return x;
        }

        public short getY() {
            return y;
        }

        public int getRoomId() {
            return roomId;
        }

        @Override
        public String toString() {
            return "{" +
                    "X=" + x +
                    ", Y=" + y +
                    ", value=" + value +
                    ", mRoomId=" + roomId +
                    '}';
        }




        /**
         * Changes the point in place; the same object is in both lists, so the change shows in
         * each.
         */
        public void setValue(byte value) {
            this.value = value;
        }
    }



}
