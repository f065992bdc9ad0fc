/*
 * Reads a room record: a map id, a count byte and that many room id bytes, then skips padding so
 * the record spans 55 bytes when the count is 0 to 50.
 */
package com.mivevo.bean;

import com.mivevo.log.RobotLog;

import java.nio.ByteBuffer;
import java.util.HashSet;

public class RoomEnableInfo {

    public RoomEnableInfo(ByteBuffer buffer)
    {
        mMapHeadId = buffer.getInt();
        mSize = buffer.get();
        mRoomId = new HashSet<Byte>();
        // Ids go into a set, so duplicates collapse: count 3 with ids 2, 5, 5 stores {2, 5} and
        // then skips 47 bytes. A negative count reads no ids but skips more than 50 bytes.
        if (mSize > 0) {
            for (int i=0;i<mSize;i++) {
                byte value = buffer.get();
                mRoomId.add(value);
            }
        }
        // 跳过剩余的固定长度(50)填充字节
        for (int i=0;i<(50-mSize);i++) {
            // Each failed read is logged and the loop continues, so a short buffer yields one log
            // line per missing byte instead of an exception.
            try{
                buffer.get();
            }catch (Exception e){
                RobotLog.error("RoomEnableInfo", "error ="+e);
            }

        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public HashSet<Byte> getRoomIds() {
        return mRoomId;
    }

    public byte getSize() {
        return mSize;
    }

    @Override
    public String toString() {
        return "RoomEnableInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mSize=" + mSize +
                ", mRoomId=" + mRoomId +
                '}';
    }

    HashSet<Byte> mRoomId;
    int mMapHeadId;
    byte mSize;


}
