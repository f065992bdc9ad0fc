/*
 * Decodes a map and cleaning-plan message from a ByteBuffer in one strictly sequential pass: a
 * header, map entries, the current plan id, room records, then partition cleaning plans. Each item
 * is parsed by a nested class that advances the same buffer. Records carry no length prefix of
 * their own, so every nested constructor must consume exactly its bytes or all later fields are
 * misread. Each RoomCleanPlan in turn embeds an AreaListInfo for its wall regions, followed by its
 * room entries. CleanRoom and MapInfo also carry fields that are not in the stream (an enable
 * flag, a task id) and are set by the app.
 */
package com.mivevo.bean;

import android.util.Log;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图与清扫计划分析类
 * Map and cleaning plan analysis
 */
public class CleanPlanInfo implements Serializable {
    private static final String TAG = "CleanPlanInfo";
    /**
     * 清扫计划id
     */
    public static final int CLEAN_PLAN_ALL_ID = 0x01;

    //MapHeadInfo：地图头信息..关联
    //The map header information ..associated
    int mMapHeadId;
    //00000000 00000000，第0-3位表示每一位代表的含义，为1时，才有效 第4-7位，表示有效地图数据，为1时才有效
    //00000000 00000000, bits 0-3 represent the meaning of each bit. Valid when it is 1. Bits 4-7 represent valid map data.
    // It is valid only when it is 1.
    short mMask;
    byte mFirstCleanFlag;
    byte mCleanMapNumber;//地图个数
    //MapInfo 当前地图列表
    //MapInfo Current map list
    List<MapInfo> mMapList;
    //当前执行的清扫计划ID
    int mCurrentCleanPlanId;

    //Number rooms in each map
    int mCleanRoomNumber;    //每个地图中的房间个数
    /**
     * Holds one CleanRoom per room record, in stream order, read after the map list and the plan
     * id.
     */
    List<CleanRoom> mCleanRoomList;
    //分区清扫描述文件列表个数
    byte mCleanPlanSize;

    //RoomCleanPlan 分区清扫描述文件列表
    //RoomCleanPlan Current cleaning list
    List<RoomCleanPlan> mRoomCleanPlanList;
    /**
     * The header layout is int id, short mask, byte flag, byte map count. The map count is a
     * signed byte, so the loop runs only for values 0 to 127.
     */
    public CleanPlanInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mMask = buffer.getShort();
        mFirstCleanFlag = buffer.get();
        mCleanMapNumber = buffer.get();//地图个数
        mMapList = new ArrayList<>();
        for (int i = 0; i < mCleanMapNumber; i++) {
            MapInfo mapInfo = new MapInfo(buffer);
            mMapList.add(mapInfo);
        }
        // Read only after the last map entry, so its position depends on every MapInfo consuming
        // its name bytes.
        mCurrentCleanPlanId = buffer.getInt(); //当前清扫任务ID
        mCleanRoomNumber = buffer.getInt();//所有房间ID列表个数
        mCleanRoomList = new ArrayList<>();
        for (int i = 0; i < mCleanRoomNumber; i++) {
            CleanRoom cleanRoom = new CleanRoom(buffer);
            mCleanRoomList.add(cleanRoom);
        }
        // The plan count is a single byte read right after the last room record.
        mCleanPlanSize = buffer.get();//计划清扫个数

        // Logs the room fields before the plan list is parsed, so a failure in a later plan still
        // leaves this line in the log.
        Log.i(TAG, "CleanPlanInfo---: " + mCurrentCleanPlanId + " , "
                + mCleanRoomNumber + " , " + mCleanRoomList
                + " , " + mCleanPlanSize);

        mRoomCleanPlanList = new ArrayList<>();
        for (int i = 0; i < mCleanPlanSize; i++) {
            RoomCleanPlan roomCleanPlan = new RoomCleanPlan(buffer);
            mRoomCleanPlanList.add(roomCleanPlan);
        }

    }

    public byte getCleanMapNumber() {
        return mCleanMapNumber;
    }

    public byte getCleanPlanSize() {
        return mCleanPlanSize;
    }

    public List<CleanRoom> getCleanRoomList() {
        return mCleanRoomList;
    }

    public int getCleanRoomNumber() {
        return mCleanRoomNumber;
    }

    public int getCurrentCleanPlanId() {
        return mCurrentCleanPlanId;
    }

    public byte getFirstCleanFlag() {
        return mFirstCleanFlag;
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public List<MapInfo> getMapList() {
        return mMapList;
    }

    public short getMask() {
        return mMask;
    }

    public List<RoomCleanPlan> getRoomCleanPlanList() {
        return mRoomCleanPlanList;
    }

    @Override
    public String toString() {
        return "CleanPlanInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mMask=" + mMask +
                ", mFirstCleanFlag=" + mFirstCleanFlag +
                ", \n mCleanMapNumber=" + mCleanMapNumber +
                ", mMapList=" + mMapList +
                ", mCurrentCleanPlanId=" + mCurrentCleanPlanId +
                ", \n mCleanRoomNumber=" + mCleanRoomNumber +
                ", mCleanRoomList=" + mCleanRoomList +
                ", \n mCleanPlanSize=" + mCleanPlanSize +
                ", mRoomCleanPlanList=" + mRoomCleanPlanList +
                '}';
    }

    /**
     * 区域房间信息
     */
    public class CleanRoom implements Serializable {
        byte mRoomId;
        byte mNameLength; //清扫名字的长度
        String mCleanName;//清扫名字
        byte mCleanState; //清扫状态	1表示扫地	2表示拖地	3表示扫拖	4表示强力清扫
        float mX;
        float mY;
        /**
         * Not in the stream; starts true and is changed only through setEnable.
         */
        boolean mIsEnable = true;
        /**
         * Created empty and never filled from the buffer; it can only be filled through the list
         * returned by getLinkRoomList.
         */
        List<Byte> mLinkRoomList;

        /**
         * The room record layout is byte id, byte name length, name bytes, byte state, float x,
         * float y. The length is masked with 0xFF, so it reads as 0 to 255. A record takes 11
         * bytes plus the name; for example, a 6-byte name gives 17 bytes.
         */
        public CleanRoom(ByteBuffer buffer) {
            mRoomId = buffer.get();
            mNameLength = buffer.get();
            byte[] bytes = new byte[mNameLength & 0xFF];
            buffer.get(bytes, 0, bytes.length);
            // Decodes with the platform default charset.
            mCleanName = new String(bytes);
            mCleanState = buffer.get();
            mX = buffer.getFloat();
            mY = buffer.getFloat();
            mLinkRoomList = new ArrayList<>();
        }

        public String getCleanName() {
            return mCleanName;
        }

        public byte getCleanState() {
            return mCleanState;
        }
        public boolean getEnable(){
            return this.mIsEnable;
        }

        public List<Byte> getLinkRoomList() {
            return mLinkRoomList;
        }

        public byte getNameLength() {
            return mNameLength;
        }

        public byte getRoomId() {
            return mRoomId;
        }


        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        /**
         * Changes only the string; mNameLength keeps the parsed length.
         */
        public void setCleanName(String cleanName) {
            mCleanName = cleanName;
        }

        public void setCleanState(byte cleanState) {
            mCleanState = cleanState;
        }

        public void setEnable(boolean enable) {
            mIsEnable = enable;
        }

        public void setRoomId(byte roomId) {
            this.mRoomId = roomId;
        }



        @Override
        public String toString() {
            return "CleanRoom{" +
                    "mRoomId=" + mRoomId +
                    ", mNameLength=" + mNameLength +
                    ", mCleanName='" + mCleanName + '\'' +
                    ", mCleanState=" + mCleanState +
                    ", mX=" + mX +
                    ", mY=" + mY +
                    ", mIsEnable = " + mIsEnable +
                    '}';
        }


    }

    /**
     * 分区清扫描述文件
     */
    public static class RoomCleanPlan implements Serializable {
        int mRoomCleanPlanId;   //分区清扫描述文件id
        byte mPlanNameLength;   //Description file name length
        String mPlanName;    //描述文件名字
        AreaListInfo mWallListInfo;   //Wall information region
        int mCleanRoomNumber;   //Number rooms contained
        /**
         * Filled only by the ByteBuffer constructor.
         */
        List<CleanRoomInfo> mCleanRoomList;   //List information

        /**
         * Builds a plan from an id and a name only. The wall info and room list stay null, so
         * getCleanRoomList and getWallListInfo return null for such a plan.
         */
        public RoomCleanPlan(int roomCleanPlanId, String planName) {
            mRoomCleanPlanId = roomCleanPlanId;
            mPlanName = planName;
        }

        public List<CleanRoomInfo> getCleanRoomList() {
            return mCleanRoomList;
        }

        public String getPlanName() {
            return mPlanName;
        }

        public int getRoomCleanPlanId() {
            return mRoomCleanPlanId;
        }

        public AreaListInfo getWallListInfo() {
            return mWallListInfo;
        }



        public class CleanRoomInfo implements Serializable {
            byte mRoomId;
            byte mCleanType;
            /**
             * A two-byte entry: room id, then clean type, each logged as it is read.
             */
            public CleanRoomInfo(ByteBuffer buffer) {
                mRoomId = buffer.get();
                Log.i(TAG, "CleanRoomInfo: " + mRoomId);
                mCleanType = buffer.get();
                Log.i(TAG, "CleanRoomInfo: " + mCleanType);
            }

            public byte getCleanType() {
                return mCleanType;
            }

            public byte getRoomId() {
                return mRoomId;
            }

            public void setCleanType(byte cleanType) {
                mCleanType = cleanType;

            }

            @Override
            public String toString() {
                return "CleanRoomInfo{" +
                        "mRoomId=" + mRoomId +
                        ", mCleanType=" + mCleanType +
                        '}';
            }
        }

        @Override
        public String toString() {
            // Starts with a newline, so each plan prints on its own line when the plan list is
            // printed.
            return "\n RoomCleanPlan{" +
                    "mRoomCleanPlanId=" + mRoomCleanPlanId +
                    ", mPlanNameLength=" + mPlanNameLength +
                    ", mPlanName='" + mPlanName + '\'' +
                    ", mWallListInfo=" + mWallListInfo +
                    ", mCleanRoomNumber=" + mCleanRoomNumber +
                    ", mCleanRoomList=" + mCleanRoomList +
                    '}';
        }

        /**
         * The plan layout is int id, byte name length, name bytes, an embedded AreaListInfo, int
         * room count, then two bytes per room. The area list must be parsed before the room count
         * because it sits between them in the stream.
         */
        public RoomCleanPlan(ByteBuffer buffer){
            //分区清扫描述文件id
            mRoomCleanPlanId = buffer.getInt();
            mPlanNameLength = buffer.get();
            byte[] bytes = new byte[mPlanNameLength];
            buffer.get(bytes, 0, mPlanNameLength);
            mPlanName = new String(bytes);
            mWallListInfo = new AreaListInfo(buffer);
            mCleanRoomNumber = buffer.getInt();
            mCleanRoomList = new ArrayList<>();
            for (int i = 0; i < mCleanRoomNumber; i++) {
                CleanRoomInfo cleanRoomInfo = new CleanRoomInfo(buffer);
                mCleanRoomList.add(cleanRoomInfo);
            }
        }
    }

    /**
     * 地图信息
     */
    public class MapInfo implements Serializable {
        int mMapHeadId;     //地图头ID
        byte mMapNameLength;    //地图名字长度
        String mMapName;    //地图名称
        /**
         * Not read from the buffer; stays 0 until setTaskId is called.
         */
        long mTaskId;

        /**
         * The map entry layout is int head id, byte name length, then the name bytes. When the
         * length is zero or less, no name bytes are read and mMapName stays null.
         */
        public MapInfo(ByteBuffer buffer) {
            mMapHeadId = buffer.getInt();
            mMapNameLength = buffer.get();
            Log.i(TAG, "MapInfo: mMapHeadId: " + mMapHeadId + " , mMapNameLength:" + mMapNameLength);
            if (mMapNameLength > 0) {
                byte[] bytes = new byte[mMapNameLength];
                buffer.get(bytes, 0, mMapNameLength);
                mMapName = new String(bytes);
            }
        }

        public int getMapHeadId() {
            return mMapHeadId;
        }

        public String getMapName() {
            return mMapName;
        }
        public long getTaskId(){
             return  mTaskId;
        }
        public void setTaskId(long taskId){
            mTaskId = taskId;
        }

        @Override
        public String toString() {
            return "MapInfo{" +
                    "mMapHeadId=" + mMapHeadId +
                    ", mMapNameLength=" + mMapNameLength +
                    ", mMapName='" + mMapName + '\'' +
                    ", mTaskId='" + mTaskId + '\'' +
                    '}';
        }
    }
}
